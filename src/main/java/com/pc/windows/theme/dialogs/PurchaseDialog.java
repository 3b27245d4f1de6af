package com.pc.windows.theme.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.view.ContextThemeWrapper;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;

/**
 * Yes/No purchase prompt for SKU. Yes passes SKU to onRemoveAdButtonClicked.
 */
public class PurchaseDialog {
    private Activity context;
    private String title;
    private String message;
    private String SKU;
    private SharedPreferences.Editor editor;

    public PurchaseDialog(Activity context, String title, String message, String SKU, SharedPreferences.Editor editor) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.SKU = SKU;
        this.editor = editor;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        // set title
        alertDialogBuilder.setTitle(title);
        // set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((MainActivity) context).onRemoveAdButtonClicked(SKU);
                        dialog.cancel();
                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only the exact title "Remove Ads" makes No open the remove-ads notice.
                        // Other titles just close.
                        if (title.equals("Remove Ads")) {
                            new InfoDialog(context, false, editor).showDialog();
                        }
                        dialog.cancel();
                    }
                });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        if (!context.isFinishing()) {
            alertDialog.show();
            // The flag is cleared as soon as the prompt is shown, whatever the answer. Nothing is
            // shown or stored while the activity is finishing.
            editor.putBoolean("showRemoveAdDialog", false);
            editor.commit();
        }
        // Fires on every close, including after either button.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}
