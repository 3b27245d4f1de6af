/*
 * Backs the grid inside a desktop-folder dialog, showing one icon and name per stored folder app.
 * Icons come from bundled drawables for three known names or, otherwise, from the package manager
 * through Util. Tapping a cell hands the app to MainActivity to open and closes the dialog. A long
 * press asks MainActivity to show a removal popup for that app and passes the same dialog along.
 * The Activity must be a MainActivity, because both listeners cast to it.
 */
package com.pc.windows.theme.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pc.windows.theme.DB.DesktopFolderAppTable;
import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.model.Attributes;
import com.pc.windows.theme.util.Util;

import java.util.ArrayList;

public class CustomFolderAppsAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, to reach the package manager for icons, and as the MainActivity target
     * of both click listeners.
     */
    private Activity mcontext;

    /**
     * The dialog that shows this grid: a tap dismisses it, and a long press passes it to the
     * removal popup.
     */
    private AlertDialog alert;
    /**
     * Held by reference, so getCount and getView always read the caller's current list contents.
     */
    private ArrayList<DesktopFolderAppTable> desktopFolderApps;

    public CustomFolderAppsAdapter(Activity context, ArrayList<DesktopFolderAppTable> desktopFolderApps,AlertDialog alert) {
        mcontext = context;
        this.desktopFolderApps = desktopFolderApps;
        this.alert = alert;
    }

    @Override
    public int getCount() {
        // An empty list yields an empty grid, and getView is not called.
        return desktopFolderApps.size();
    }

    @Override
    public Object getItem(int i) {
        // Out-of-range indexes throw from ArrayList.get.
        return desktopFolderApps.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View row = view;
        ViewHolder holder = null;

        // Inflation and child lookups happen only for a new row; recycled rows reuse the holder
        // stored in their tag.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.recent_apps_grid_items, viewGroup, false);
            holder = new ViewHolder();
            holder.iv_icon = row.findViewById(R.id.iv_icon);
            holder.tv_name = row.findViewById(R.id.tv_name);
            row.setTag(holder);
        } else holder = (ViewHolder) row.getTag();

        // Three apps are matched by exact, case-sensitive display name and get bundled icons.
        // appName must be non-null, because equals is called on it. A recycled row starts without
        // an icon.
        holder.iv_icon.setImageDrawable(null);
        if (desktopFolderApps.get(position).appName.equals("WhatsApp")) {
            holder.iv_icon.setImageResource(R.drawable.whatsapps);
        } else if (desktopFolderApps.get(position).appName.equals("YouTube")) {
            holder.iv_icon.setImageResource(R.drawable.youtube_icon);
        } else if (desktopFolderApps.get(position).appName.equals("Google")) {
            holder.iv_icon.setImageResource(R.drawable.google_icon);
        } else if (desktopFolderApps.get(position).infoName != null) {
            // A failed lookup or bitmap conversion is only logged. A null ActivityInfo also leaves
            // the row without an icon.
            try {
                // Resolves the activity from the entry's pkg and infoName, then loads its icon
                // through the package manager and passes it through Util.drawableToBitmap before
                // display.
                ActivityInfo activityInfo = Util.getActivityInfo(mcontext, desktopFolderApps.get(position).pkg, desktopFolderApps.get(position).infoName);
                if (activityInfo != null)
                    holder.iv_icon.setImageDrawable(Util.drawableToBitmap(mcontext, activityInfo.loadIcon(mcontext.getPackageManager()), false));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Set on every bind, so a recycled row shows the current entry's name.
        holder.tv_name.setText(desktopFolderApps.get(position).appName);

        // A new listener is attached on each bind and captures this position, so a recycled row
        // never keeps acting on its previous entry.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)mcontext).onItemClickListener(new Attributes(desktopFolderApps.get(position).appName, desktopFolderApps.get(position).isApp, desktopFolderApps.get(position).pkg, desktopFolderApps.get(position).infoName, false), "");
                // Dismissed only after the item has been handed to the activity.
                alert.dismiss();
            }
        });

        // remove item from folder
        row.setOnLongClickListener(new View.OnLongClickListener() {
            // Builds the same Attributes as the tap handler and gives MainActivity the dialog so
            // the popup can work with it.
            @Override
            public boolean onLongClick(View view) {
                ((MainActivity) mcontext).removeFolderAppPopup(view, new Attributes(desktopFolderApps.get(position).appName, desktopFolderApps.get(position).isApp, desktopFolderApps.get(position).pkg, desktopFolderApps.get(position).infoName, false), alert);
                // True consumes the long press, so lifting the finger does not also open the app.
                return true;
            }
        });
        return row;
    }

    /**
     * Caches the two child views of an inflated row so they are looked up once.
     */
    private static class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
    }
}
