/*
 * App list entry. It is never a section, so the icon handlers cast it to AppDetail and match on
 * label plus pkg.
 */
package com.pc.windows.theme.model;

import android.content.pm.ActivityInfo;

import com.pc.windows.theme.interfaces.Item;

import java.io.Serializable;

public class AppDetail implements Serializable, Item {
    public String label;
    public String pkg;
    public ActivityInfo info;
    public boolean isSorted;
    public int images;
    public boolean isHidden;

    @Override
    public boolean isSection() {
        return false;
    }
}
