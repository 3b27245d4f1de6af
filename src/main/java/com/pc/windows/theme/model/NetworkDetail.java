/*
 * A quick-link entry built from just a name and an icon, with an empty path.
 */
package com.pc.windows.theme.model;

import android.graphics.drawable.Drawable;

public class NetworkDetail extends QuickLinkDetail {

    public NetworkDetail(String name, Drawable icon) {
        super("", name, icon);
    }
}
