/*
 * Holds the chosen grid value until the user answers. OK runs three steps in order: it stores the
 * value through Prefs, resets desktop positions with "ASC", and raises MainActivity's static
 * isGridChanged flag. Cancel only closes the dialog.
 */
package com.pc.windows.theme.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.util.Prefs;

import desktop.Util.Utils;

/**
 * Confirms a new grid size. On OK the size is stored, every desktop position is cleared and the
 * desktop is laid out again when it is shown next.
 */
public class ChangeGridSizeConfirmationDialog {
    private final Activity context;
    private final int newGridPos;

    public ChangeGridSizeConfirmationDialog(Activity context, int newGridPos) {
        this.context = context;
        this.newGridPos = newGridPos;
    }

    /**
     * The annotation silences lint for the support-library ContextThemeWrapper used below, which
     * carries a library-only restriction.
     */
    @SuppressLint("RestrictedApi")
    public void showDialog() {
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                .setTitle("Change Grid Size")
                .setMessage(R.string.grid_size_change)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Prefs.setGridPos(context, newGridPos);
                        Utils.setDefaultPositions(Utils.ParentFolder.DESKTOP, "ASC");
                        // Set last, so the flag is raised only after the stored size and the
                        // positions have been updated.
                        MainActivity.isGridChanged = true;
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
