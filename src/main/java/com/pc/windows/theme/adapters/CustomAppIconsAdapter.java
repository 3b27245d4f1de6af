/*
 * Shows each ChangeAppIcon as a 50 dp square image, loading its drawable by resId from the package
 * that Util.getPkgName returns. Positions double as item ids.
 */
package com.pc.windows.theme.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pc.windows.theme.model.ChangeAppIcon;
import com.pc.windows.theme.util.Util;

import java.util.ArrayList;

import desktop.Util.Utils;

public class CustomAppIconsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ChangeAppIcon> icons;

    public CustomAppIconsAdapter(Context context, ArrayList<ChangeAppIcon> icons) {
        this.context = context;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int i) {
        return icons.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView, and its layout params and image
        // are reset on every bind, so no earlier icon lingers.
        ImageView iv = view instanceof ImageView ? (ImageView) view : new ImageView(context);
        int size = Utils.convertDpToPixel(context, 50);
        iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
        iv.setImageDrawable(Utils.getDrawableFromPKG(context, Util.getPkgName(context), icons.get(position).resId));
        return iv;
    }
}
