package com.pc.windows.theme.model;

/**
 * Stores title as alphabet and po as position, and both are fixed after construction.
 */
public class StartMenuGridItem{

    private final String alphabet;
    private final int position;

    public StartMenuGridItem(String title, int po) {
        this.alphabet = title;
        this.position = po;
    }

    public String getAlphabet() {
        return alphabet;
    }

    public int getPosition() {
        return position;
    }
}
