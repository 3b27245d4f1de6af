/*
 * A theme package paired with one drawable name from its icon list.
 */
package com.pc.windows.theme.DB;

public class ThemeAppIconsTable {
    public String themeResIdName;
    public String themePkg;
}
