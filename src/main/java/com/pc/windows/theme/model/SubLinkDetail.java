/*
 * Pairs a name with a Drawable icon; both fields are public.
 */
package com.pc.windows.theme.model;

import android.graphics.drawable.Drawable;

public class SubLinkDetail {
    public String name;
    public Drawable icon;

    public SubLinkDetail(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }
}
