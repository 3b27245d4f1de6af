/*
 * Backs the grid of recent entries, showing an icon and a name for each RecentAppPackageTable row.
 * Built-in names such as "This PC" and three known apps get bundled drawables. Any other entry
 * with an infoName has its activity icon loaded through Util and the package manager. The adapter
 * registers no click handling and turns off long press on every row it binds. It inflates the same
 * item layout as the folder-app adapter.
 */
package com.pc.windows.theme.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pc.windows.theme.DB.RecentAppPackageTable;
import com.pc.windows.theme.R;
import com.pc.windows.theme.util.Util;

import java.util.List;

public class CustomRecentAppsAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and to reach the package manager for icon loading.
     */
    private Activity mcontext;
    /**
     * Held by reference, so changes the caller makes are seen on the next getCount or getView
     * call.
     */
    private List<RecentAppPackageTable> recentAppInfo;

    public CustomRecentAppsAdapter(Activity context, List<RecentAppPackageTable> recentAppInfo) {
        mcontext = context;
        this.recentAppInfo = recentAppInfo;
    }

    @Override
    public int getCount() {
        return recentAppInfo.size();
    }

    @Override
    public Object getItem(int i) {
        return recentAppInfo.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View row = view;
        ViewHolder holder = null;

        // Inflates only when no recycled row is given; otherwise the holder comes from the row's
        // tag.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.recent_apps_grid_items, viewGroup, false);
            holder = new ViewHolder();
            holder.iv_icon = row.findViewById(R.id.iv_icon);
            holder.tv_name = row.findViewById(R.id.tv_name);
            row.setTag(holder);
        } else holder = (ViewHolder) row.getTag();

        // Cleared on every bind, so no row bound here responds to a long press.
        row.setOnLongClickListener(null);
        row.setLongClickable(false);

        // Built-in entries and three known apps get bundled icons by exact display name. name must
        // be non-null. A recycled row starts without an icon.
        holder.iv_icon.setImageDrawable(null);
        if (recentAppInfo.get(position).name.equals("This PC"))
            holder.iv_icon.setImageResource(R.drawable.this_pc);
        else if (recentAppInfo.get(position).name.equals("Recycle Bin"))
            holder.iv_icon.setImageResource(R.drawable.recycle_bin);
        else if (recentAppInfo.get(position).name.equals("User"))
            holder.iv_icon.setImageResource(R.drawable.user);
        else if (recentAppInfo.get(position).name.equals("Network"))
            holder.iv_icon.setImageResource(R.drawable.network_icon);
        else if (recentAppInfo.get(position).name.equals("WhatsApp")) {
            holder.iv_icon.setImageResource(R.drawable.whatsapps);
        } else if (recentAppInfo.get(position).name.equals("YouTube")) {
            holder.iv_icon.setImageResource(R.drawable.youtube_icon);
        } else if (recentAppInfo.get(position).name.equals("Google")) {
            holder.iv_icon.setImageResource(R.drawable.google_icon);
        } else if (recentAppInfo.get(position).infoName != null) {
            // Any exception from the lookup or the conversion is printed, and the row keeps no
            // icon.
            try {
                ActivityInfo activityInfo = Util.getActivityInfo(mcontext, recentAppInfo.get(position).pkg, recentAppInfo.get(position).infoName);
                if (activityInfo != null)
                    holder.iv_icon.setImageDrawable(Util.drawableToBitmap(mcontext, activityInfo.loadIcon(mcontext.getPackageManager()), false));
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        // Set on every bind so a recycled row shows the current name.
        holder.tv_name.setText(recentAppInfo.get(position).name);
        return row;
    }

    /**
     * Holds the icon and name views found once per inflated row.
     */
    private static class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
    }
}
