package com.pc.windows.theme.model;

/**
 * Stores title as alphabet and the given position; both are fixed after construction.
 */
public class StartMenuGridItem{

    private final String alphabet;
    private final int position;

    public StartMenuGridItem(String title, int position) {
        this.alphabet = title;
        this.position = position;
    }

    public String getAlphabet() {
        return alphabet;
    }

    public int getPosition() {
        return position;
    }
}
