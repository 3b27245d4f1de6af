package com.pc.windows.theme.model;

/**
 * Pairs themResIdName with resId. Both are public and can change after construction.
 */
public class ChangeAppIcon {
    public String themResIdName;
    public int resId;

    public ChangeAppIcon(String themResIdName, int resId) {
        this.themResIdName = themResIdName;
        this.resId = resId;
    }
}
