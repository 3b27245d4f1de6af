/*
 * Shows a themed dialog that offers to open the store page for one package. The dialog uses the
 * given icon, and its message names the app, or the package when the name is empty. Install first
 * tries a market: link and falls back to the store's web page over http when no activity handles
 * that link. Dismissal by any means calls MainActivity.setFlags, so the Activity passed in must be
 * a MainActivity.
 */
package com.pc.windows.theme.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.view.ContextThemeWrapper;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;

/**
 * Offers to install packageName from the store (market link, web page as fallback).
 */
public class InstallAppDialog {
    private final Activity context;
    private final String packageName;
    /**
     * Drawable resource id shown as the dialog icon.
     */
    private final int icon;
    /**
     * Display name. An empty string makes the message use packageName instead, e.g. "Install
     * com.example.app from the store?".
     */
    private final String appName;

    public InstallAppDialog(Activity context, String packageName, int icon, String appName) {
        this.context = context;
        this.packageName = packageName;
        this.icon = icon;
        this.appName = appName;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                .setIcon(icon)
                .setTitle("Install App")
                .setMessage("Install " + (appName.isEmpty() ? packageName : appName) + " from the store?")
                .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException e) {
                            // ActivityNotFoundException means no installed app handles market:
                            // links, so the same details page is opened through a browser instead.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((MainActivity) context).setFlags();
                    }
                })
                .show();
    }
}
