/*
 * Holds two public int ids, both set by the constructor.
 */
package com.pc.windows.theme.model;

public class Widgets {
    public int id1;
    public int id2;

    public Widgets(int id1, int id2) {
        this.id1 = id1;
        this.id2 = id2;
    }
}
