package com.pc.windows.theme.model;

/**
 * Pairs themeResIdName with resId. Both are public and can change after construction.
 */
public class ChangeAppIcon {
    public String themeResIdName;
    public int resId;

    public ChangeAppIcon(String themeResIdName, int resId) {
        this.themeResIdName = themeResIdName;
        this.resId = resId;
    }
}
