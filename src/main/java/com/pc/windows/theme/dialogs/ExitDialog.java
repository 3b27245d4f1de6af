package com.pc.windows.theme.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;

/**
 * Asks before closing the launcher. On Yes it clears this package's default-activity choices,
 * removes the device admin, stops MainActivity's work and finishes the activity. The context must
 * be a MainActivity because the callbacks cast it.
 */
public class ExitDialog {
    private Activity context;
    private ComponentName adminComponent;

    public ExitDialog(Activity context, ComponentName adminComponent) {
        this.context = context;
        this.adminComponent = adminComponent;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        // set title
        alertDialogBuilder.setTitle("Close Launcher");
        // set dialog message
        alertDialogBuilder
                .setMessage("Do you want to close the launcher?")
                .setCancelable(false)
                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // A failure in any of these steps is only logged, and the steps after it
                        // are skipped. The delayed finish below still runs.
                        try {
                            context.getPackageManager().clearPackagePreferredActivities(context.getPackageName());
                            DevicePolicyManager mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                            mDPM.removeActiveAdmin(adminComponent);
                            ((MainActivity) context).handleStop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ((MainActivity) context).tv_userName.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 500 ms later on the UI thread, whether or not the cleanup
                                // threw.
                                context.finish();
                            }
                        }, 500);
                        dialog.cancel();
                    }
                })

                .setNegativeButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
        // Attached after show(), but it still fires when either button cancels the dialog.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity)context).setFlags();
            }
        });
    }
}
