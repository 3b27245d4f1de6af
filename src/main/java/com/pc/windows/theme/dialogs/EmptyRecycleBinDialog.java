/*
 * Shows a themed confirmation dialog. Its Yes handler empties the recycle bin folder and then asks
 * MainActivity to refresh the bin icon. Dismissing the dialog by either button calls
 * MainActivity.setFlags. Both callbacks cast the stored context to MainActivity, so the dialog
 * must be created from that activity.
 */
package com.pc.windows.theme.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.widget.Toast;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.util.Util;

import org.apache.commons.io.FileUtils;

import desktop.CustomViews.DesktopView;

/**
 * Asks before deleting everything in the Recycle Bin, then updates the bin icon.
 */
public class EmptyRecycleBinDialog {
    private final Context context;
    private final DesktopView desktopView;

    public EmptyRecycleBinDialog(Context context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                .setTitle(R.string.empty_recycle_bin)
                .setMessage(R.string.empty_recycle_bin_question)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // cleanDirectory removes the folder's contents but keeps the folder
                            // itself. getRecycleBin creates the folder first if it is missing.
                            FileUtils.cleanDirectory(Util.getRecycleBin());
                        } catch (Exception e) {
                            // Any failure shows its message as a short toast. The icon refresh
                            // below still runs, so the icon matches whatever is left in the
                            // folder.
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        ((MainActivity) context).changeRecycleBinIcon();
                    }
                })
                .setNegativeButton("No", null)
                .create();
        alertDialog.show();
        // The listener is attached after show(). It still fires on the later dismissal, whichever
        // button closes the dialog.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}
