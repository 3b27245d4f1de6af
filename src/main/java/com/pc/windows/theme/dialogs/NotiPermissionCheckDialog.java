package com.pc.windows.theme.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CheckBox;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;

/**
 * Asks for notification listener access. Its checkbox lets the user turn off future prompts
 * through "isNotificationAlertDisabled".
 */
public class NotiPermissionCheckDialog {
    private Activity context;
    private SharedPreferences.Editor editor;

    public NotiPermissionCheckDialog(Activity context, SharedPreferences.Editor editor) {
        this.context = context;
        this.editor = editor;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        alert.setTitle("Enable Notifications");
        View dialogLayout = context.getLayoutInflater().inflate(R.layout.custom_location_alert_dialog_layout, null);
        final CheckBox cb_dont_show = (CheckBox) dialogLayout.findViewById(R.id.cb_dont_show);
        alert.setMessage(context.getString(R.string.notification_access_required));
        // this is set the view from XML inside AlertDialog
        alert.setView(dialogLayout);
        alert.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                // The opt-out is saved from either button. The dialog is cancelable, so closing it
                // with Back saves nothing.
                if (cb_dont_show.isChecked()) {
                    editor.putBoolean("isNotificationAlertDisabled", true);
                    editor.apply();
                }
                try {

                    // Settings action given as a raw string. If no activity handles it, the
                    // failure is only logged.
                    context.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cancels only while the activity is not finishing, and any error from cancel is
                // logged.
                if (!context.isFinishing()) {
                    try {
                        dialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                if (cb_dont_show.isChecked()) {
                    editor.putBoolean("isNotificationAlertDisabled", true);
                    editor.apply();
                }
                if (!context.isFinishing()) {
                    try {
                        dialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alert.create();
        // show alert dialog
        try {
            // show() can throw if the activity window is gone. The listener below is attached even
            // then.
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}
