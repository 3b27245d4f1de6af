/*
 * Shows a non-cancelable properties dialog for the folder "/sdcard/Recycle Bin". When that folder
 * exists, the dialog's inflated layout is filled with the item counts, the total size and the
 * last-modified date. A NumberFormat set up once in the constructor formats the size. Closing
 * through OK ends in MainActivity.setFlags, so the context must be a MainActivity.
 */
package com.pc.windows.theme.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.util.Util;

import java.io.File;
import java.text.NumberFormat;

public class RecycleBinPropertiesDialog {
    private Context context;
    private NumberFormat formatter;

    public RecycleBinPropertiesDialog(Context context) {
        this.context = context;
        // Minimum and maximum fraction digits are both 2, so every number prints with exactly two
        // decimals in the locale's style, e.g. 3 becomes "3.00" and 1.256 becomes "1.26".
        formatter = NumberFormat.getNumberInstance();

        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
    }

    /**
     * Show Recycle Bin Properties Dialog (contains information about recycle bin)
     */
    @SuppressLint("RestrictedApi")
    public void showDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        alertDialogBuilder.setTitle("Recycle Bin Properties");

        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.recycle_bin_properties_layout, null);

        final File file = new File("/sdcard/Recycle Bin");

        boolean isBinExists = file.exists();

        // When the folder is missing, the three text views keep whatever text the layout defines.
        if (isBinExists) {
            // The static counters on Util are zeroed just before Util.dirInfo runs on this folder,
            // so they start from zero rather than from values left by an earlier call.
            Util.folders = 0;
            Util.files = 0;

            // Its result follows "Contains: ". Below, Util.dirSize is divided by 1048576 (1024 ×
            // 1024) and labeled MB, so 5242880 shows as "5.00 MB".
            String fileInfo = Util.dirInfo(file);

            ((TextView) dialogLayout.findViewById(R.id.tv_total_items)).setText("Contains: " + fileInfo);
            ((TextView) dialogLayout.findViewById(R.id.tv_total_size)).setText("Total Size: " + formatter.format((float) Util.dirSize(file) / 1048576) + " MB");
            ((TextView) dialogLayout.findViewById(R.id.tv_last_modified)).setText("Last Modified: " + DateFormat.getDateFormat(context).format(file.lastModified()));
        }

        alertDialogBuilder.setView(dialogLayout);
        alertDialogBuilder
                .setCancelable(false)
                .setIcon(R.drawable.recycle_bin)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}
