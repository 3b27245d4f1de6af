/*
 * List header that holds one character. It reports itself as a section, so AppIconRequestHandler
 * skips it before casting entries.
 */
package com.pc.windows.theme.model;

import com.pc.windows.theme.interfaces.Item;

public class SectionItem implements Item {

    private final char alphabet;

    public SectionItem(char alphabet) {
        this.alphabet = alphabet;
    }

    public char getAlphabet() {
        return alphabet;
    }

    @Override
    public boolean isSection() {
        return true;
    }

}
