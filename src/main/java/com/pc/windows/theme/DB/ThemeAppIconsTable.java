package com.pc.windows.theme.DB;

public class ThemeAppIconsTable {
    public String themResIdName;
    public String themePkg;
}
