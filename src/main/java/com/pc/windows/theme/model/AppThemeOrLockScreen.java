/*
 * Record whose constructor sets only name; id stays 0, and image and pkg stay null.
 */
package com.pc.windows.theme.model;

public class AppThemeOrLockScreen {
    public int id;
    public String name;
    public String image;
    public String pkg;

    public AppThemeOrLockScreen(String name) {
        this.name = name;
    }
}
