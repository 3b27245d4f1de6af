package com.pc.windows.theme.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.pc.windows.theme.model.NetworkDetail;
import com.pc.windows.theme.model.SubLinkDetail;

import java.util.ArrayList;
import java.util.HashMap;

public class NetworkExpListAdapter extends BaseExpandableListAdapter {
    private final Activity context;
    private final ArrayList<NetworkDetail> headers;
    private final HashMap<String, ArrayList<SubLinkDetail>> children;

    public NetworkExpListAdapter(Activity context, ArrayList<NetworkDetail> headers, HashMap<String, ArrayList<SubLinkDetail>> children) {
        this.context = context;
        this.headers = headers;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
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
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        NetworkDetail header = headers.get(groupPosition);
        return ExpandableListAdapter.row(context, convertView, parent, header.icon, header.name);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SubLinkDetail child = (SubLinkDetail) getChild(groupPosition, childPosition);
        return ExpandableListAdapter.row(context, convertView, parent, child.icon, child.name);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
