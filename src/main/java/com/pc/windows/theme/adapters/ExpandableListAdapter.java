/*
 * Feeds an expandable list from QuickLinkDetail headers and a map from header name to that
 * header's SubLinkDetail children. Group and child rows are both drawn by row with the same
 * quick_link_item layout. Children are looked up by the header's name, so two headers sharing a
 * name show the same children, and every header name must have a map entry.
 */
package com.pc.windows.theme.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pc.windows.theme.R;
import com.pc.windows.theme.model.QuickLinkDetail;
import com.pc.windows.theme.model.SubLinkDetail;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private final Activity context;
    /**
     * The wildcard lets subclasses pass lists of QuickLinkDetail subtypes, as
     * NetworkExpListAdapter does with NetworkDetail.
     */
    private final ArrayList<? extends QuickLinkDetail> headers;
    private final HashMap<String, ArrayList<SubLinkDetail>> children;

    public ExpandableListAdapter(Activity context, ArrayList<? extends QuickLinkDetail> headers, HashMap<String, ArrayList<SubLinkDetail>> children) {
        this.context = context;
        this.headers = headers;
        this.children = children;
    }

    /**
     * Shared by group and child rows. A recycled view is refilled in place; otherwise a fresh row
     * is inflated without attaching it to parent, as adapters must.
     */
    private static View row(Activity context, View convertView, ViewGroup parent, Drawable icon, String name) {
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.quick_link_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.quick_link_resIcon)).setImageDrawable(icon);
        ((TextView) convertView.findViewById(R.id.quick_link_txt)).setText(name);
        return convertView;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each header name must be a key in children, because the map lookup is dereferenced
        // directly.
        return children.get(headers.get(groupPosition).name).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(headers.get(groupPosition).name).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false: the list does not
        // rely on ids surviving data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        QuickLinkDetail header = headers.get(groupPosition);
        return row(context, convertView, parent, header.icon, header.name);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SubLinkDetail child = (SubLinkDetail) getChild(groupPosition, childPosition);
        return row(context, convertView, parent, child.icon, child.name);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
