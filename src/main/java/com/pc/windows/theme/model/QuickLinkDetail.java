/*
 * Holds the public display name and icon for one quick-link entry.
 */
package com.pc.windows.theme.model;

import android.graphics.drawable.Drawable;

public class QuickLinkDetail {
    public String name;
    public Drawable icon;

    public QuickLinkDetail(String path, String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }
}
