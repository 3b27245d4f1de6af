/*
 * Lists recent entries in a three-column grid inside an AlertDialog titled "Recent Apps" and turns
 * a tap into a call on the hosting MainActivity. The four built-in names "This PC", "User",
 * "Recycle Bin" and "Network" call showHideFragment when a fragment was supplied. Every other tap
 * is passed on as an Attributes object. After either case the dialog is dismissed, and its dismiss
 * listener calls setFlags.
 */
package com.pc.windows.theme.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pc.windows.theme.DB.RecentAppPackageTable;
import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.FileListFragment;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.adapters.CustomRecentAppsAdapter;
import com.pc.windows.theme.model.Attributes;
import com.pc.windows.theme.util.Util;

import java.util.List;

public class ShowRecentAppDialog {
    private Activity context;
    private FileListFragment myFrag;
    /**
     * Backs both the adapter and the click handler, so a grid position indexes straight into this
     * list.
     */
    private List<RecentAppPackageTable> recentAppInfo;

    public ShowRecentAppDialog(Activity context, FileListFragment myFrag, List<RecentAppPackageTable> recentAppInfo) {
        this.context = context;
        this.myFrag = myFrag;
        this.recentAppInfo = recentAppInfo;
    }

    /**
     * Show recent apps dialog
     */
    @SuppressLint("RestrictedApi")
    public void showDialog() {

        // Declared final and created before the grid so the item click listener can dismiss it.
        final android.app.AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom)).create();

        GridView gridView = new GridView(context);
        gridView.setAdapter(new CustomRecentAppsAdapter(context, recentAppInfo));

        gridView.setNumColumns(3);
        gridView.setVerticalSpacing((int) Util.convertDpToPixel(10, context));
        gridView.setPadding((int) Util.convertDpToPixel(10, context), (int) Util.convertDpToPixel(10, context), (int) Util.convertDpToPixel(10, context), (int) Util.convertDpToPixel(10, context));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When myFrag is null, even the four built-in names fall to the else branch and
                // reach onItemClickListener as ordinary entries with an empty second argument.
                if (myFrag != null && (recentAppInfo.get(position).name.equals("This PC") || recentAppInfo.get(position).name.equals("User") || recentAppInfo.get(position).name.equals("Recycle Bin") || recentAppInfo.get(position).name.equals("Network")))
                    ((MainActivity) context).showHideFragment();
                else
                    ((MainActivity) context).onItemClickListener(new Attributes(recentAppInfo.get(position).name, recentAppInfo.get(position).isApp, recentAppInfo.get(position).pkg, recentAppInfo.get(position).infoName, false), "");

                // Runs after either branch, so every tap closes the dialog.
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(gridView);
        alertDialog.setTitle("Recent Apps");
        alertDialog.show();

        // The listener is attached after show() and still fires on the later dismiss. It needs
        // context to be a MainActivity or the cast throws.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}
