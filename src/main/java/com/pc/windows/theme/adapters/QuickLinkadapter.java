/*
 * Backs the quick-link list in the file list fragment, showing each QuickLinkDetail's icon
 * drawable and name. Inflated rows are reused through a holder kept in the row's tag. A null list
 * is treated as empty by getCount and getItem. getItems exposes the same list to callers.
 */
package com.pc.windows.theme.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.FileListFragment;
import com.pc.windows.theme.model.QuickLinkDetail;

import java.util.List;

public class QuickLinkadapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<QuickLinkDetail> quickLinkItems;

    public QuickLinkadapter(FileListFragment fragment, List<QuickLinkDetail> quickLinkItems) {
        this.quickLinkItems = quickLinkItems;
        // getActivity must be non-null here, so the fragment has to be attached when the adapter
        // is built.
        mInflater = fragment.getActivity().getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuickLinkViewHolder holder;
        // Only new rows are inflated and searched for their child views; recycled rows reuse the
        // holder in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.quick_link_item, parent, false);
            holder = new QuickLinkViewHolder();
            holder.resName = convertView.findViewById(R.id.quick_link_txt);
            holder.resIcon = convertView.findViewById(R.id.quick_link_resIcon);
            convertView.setTag(holder);
        } else {
            holder = (QuickLinkViewHolder) convertView.getTag();
        }
        // The drawable is set directly from the item, with no copy or conversion.
        holder.resIcon.setImageDrawable(quickLinkItems.get(position).icon);
        holder.resName.setText(quickLinkItems.get(position).name);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns null instead of throwing.
        return quickLinkItems == null ? null : quickLinkItems.get(position);
    }

    public List<QuickLinkDetail> getItems() {
        return quickLinkItems;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never called for it.
        return quickLinkItems == null ? 0 : quickLinkItems.size();
    }

    /**
     * Stored as each inflated row's tag and read back on reuse.
     */
    public static class QuickLinkViewHolder {
        public ImageView resIcon;
        public TextView resName;
        public TextView resMeta;
    }

}
