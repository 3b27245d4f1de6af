package com.pc.windows.theme.model;

import android.graphics.drawable.Drawable;

public class NetworkDetail {
    public String name;
    public Drawable icon;

    public NetworkDetail(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }
}
