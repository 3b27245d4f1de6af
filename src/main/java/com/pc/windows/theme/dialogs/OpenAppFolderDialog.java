package com.pc.windows.theme.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.widget.GridView;
import android.widget.Toast;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.adapters.CustomFolderAppsAdapter;
import com.pc.windows.theme.util.Util;

/**
 * Lists the stored apps whose folder name equals folderName in a three-column grid. The context
 * must be a MainActivity.
 */
public class OpenAppFolderDialog {
    private Activity context;
    private String folderName;

    public OpenAppFolderDialog(Activity context, String folderName) {
        this.context = context;
        this.folderName = folderName;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        // Open the folder and list the app icons inside it.
        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom)).create();
        GridView gridView = new GridView(context);
        // folderApps must already exist on the activity. It is emptied and refilled rather than
        // replaced, and the adapter is given this same list.
        if (((MainActivity) context).folderApps != null && ((MainActivity) context).folderApps.size() > 0) {
            ((MainActivity) context).folderApps.clear();
        }
        if (((MainActivity) context).desktopFolderAppList != null && ((MainActivity) context).desktopFolderAppList.size() > 0) {
            ((MainActivity) context).desktopFolderAppList.clear();
        }
        ((MainActivity) context).desktopFolderAppList = ((MainActivity) context).desktopFolderAppsDAO.getAll();
        // desktopFolderAppList now holds every stored folder app. Only entries whose folderName
        // equals this folder exactly, case included, are kept.
        for (int i = 0; i < ((MainActivity) context).desktopFolderAppList.size(); i++) {
            if (((MainActivity) context).desktopFolderAppList.get(i).folderName.equals(folderName)) {
                ((MainActivity) context).folderApps.add(((MainActivity) context).desktopFolderAppList.get(i));
            }
        }
        // An empty folder shows a message instead, and the dialog is never shown.
        if (((MainActivity) context).folderApps.size() > 0) {
            ((MainActivity) context).folderAppsAdapter = new CustomFolderAppsAdapter(context, ((MainActivity) context).folderApps, alertDialog);
            gridView.setAdapter(((MainActivity) context).folderAppsAdapter);
            gridView.setNumColumns(3);
            // 10 dp, converted to pixels, is used for the row spacing and for the padding on each
            // side.
            gridView.setVerticalSpacing((int) Util.convertDpToPixel(10, context));
            gridView.setPadding((int) Util.convertDpToPixel(10, context), (int) Util.convertDpToPixel(10, context), (int) Util.convertDpToPixel(10, context), (int) Util.convertDpToPixel(10, context));
            alertDialog.setView(gridView);
            alertDialog.setTitle(folderName);
            alertDialog.show();
        } else {
            Toast.makeText(context, "Folder is empty.!", Toast.LENGTH_LONG).show();
        }
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}
