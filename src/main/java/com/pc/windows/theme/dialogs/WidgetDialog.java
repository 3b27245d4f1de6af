/*
 * Asks whether a new widget goes to the drawer or the desktop. The answer is recorded in
 * MainActivity.isAddWidgetToDrawer, and then selectWidget is called. Back presses and outside taps
 * cannot cancel the dialog, and dismissing it calls MainActivity.setFlags.
 */
package com.pc.windows.theme.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;

/**
 * A single class to implement dialog of selecting widget place (drawer or desktop?)
 */
public class WidgetDialog {
    /**
     * Must be a MainActivity, since both buttons and the dismiss listener cast it.
     */
    private Context context;

    public WidgetDialog(Context context) {
        this.context = context;
    }

    /**
     * Show dialog for selecting widget place
     */
    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        alertDialogBuilder.setTitle("Select Widget Place");

        alertDialogBuilder
                .setMessage("Where do you want to add widget?")
                .setCancelable(false)
                .setPositiveButton("Drawer", new DialogInterface.OnClickListener() {
                    // The flag is set before selectWidget is called, so the choice is already
                    // stored when it runs.
                    public void onClick(DialogInterface dialog, int id) {
                        ((MainActivity) context).isAddWidgetToDrawer = true;
                        ((MainActivity) context).selectWidget();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Desktop", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((MainActivity) context).isAddWidgetToDrawer = false;
                        ((MainActivity) context).selectWidget();
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // Attached after show(), yet it still runs when either button's cancel() dismisses the
        // dialog.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}
