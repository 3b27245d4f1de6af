package com.pc.windows.theme.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;

import com.pc.windows.theme.R;
import com.pc.windows.theme.util.Prefs;

/**
 * Single-choice list of the R.array.grid_size entries, with the saved position from
 * Prefs.getGridPos preselected.
 */
public class GridSizeDialog {
    private Activity context;

    public GridSizeDialog(Activity context) {
        this.context = context;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        // set title
        alertDialogBuilder.setTitle("Select Grid View Size");
        String[] grid_size = context.getResources().getStringArray(R.array.grid_size);
        alertDialogBuilder.setSingleChoiceItems(grid_size, Prefs.getGridPos(context), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Picking the current position just closes the list. Any other position opens a
                // confirmation dialog with that index, so nothing is changed here directly.
                if (Prefs.getGridPos(context) != item) {
                    new ChangeGridSizeConfirmationDialog(context, item).showDialog();
                }
                dialog.dismiss();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }
}
