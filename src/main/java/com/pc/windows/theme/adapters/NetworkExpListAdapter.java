/*
 * Narrows the header type to NetworkDetail and otherwise behaves exactly like
 * ExpandableListAdapter, keying children by each header's name.
 */
package com.pc.windows.theme.adapters;

import android.app.Activity;

import com.pc.windows.theme.model.NetworkDetail;
import com.pc.windows.theme.model.SubLinkDetail;

import java.util.ArrayList;
import java.util.HashMap;

public class NetworkExpListAdapter extends ExpandableListAdapter {

    public NetworkExpListAdapter(Activity context, ArrayList<NetworkDetail> headers, HashMap<String, ArrayList<SubLinkDetail>> children) {
        super(context, headers, children);
    }
}
