/*
 * Builds a non-cancelable "System Details" dialog from an inflated layout. It fills in the CPU
 * architecture, Android release, maker and model, screen resolution, RAM, screen size and battery
 * capacity, read from system properties, Build, ActivityManager and Util helpers. The constructor
 * prepares one two-decimal NumberFormat, which both the screen size and the RAM figure use.
 * Pressing OK dismisses the dialog, and the dismiss listener then calls MainActivity.setFlags.
 */
package com.pc.windows.theme.dialogs;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.util.Util;

import java.text.NumberFormat;

public class ThisPCPropertiesDialog {
    private Context context;
    private NumberFormat formatter;

    public ThisPCPropertiesDialog(Context context) {
        this.context = context;
        formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
    }

    /**
     * Show This PC Properties Dialog (System Information Dialog)
     */
    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        alertDialogBuilder.setTitle("System Details");

        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.this_pc_properties_layout, null);

        ((TextView) dialogLayout.findViewById(R.id.tv_processor)).setText("CPU Architecture: " + System.getProperty("os.arch"));
        ((TextView) dialogLayout.findViewById(R.id.tv_android)).setText("Android: " + Build.VERSION.RELEASE);
        ((TextView) dialogLayout.findViewById(R.id.tv_model)).setText("Model: " + Build.MANUFACTURER + " " + Build.MODEL);
        ((TextView) dialogLayout.findViewById(R.id.tv_resolution)).setText("Screen Resolution: " + Util.getHeightOrWidth(context, false) + " x " + Util.getHeightOrWidth(context, true));

        // The RAM row is filled by memoryInfo, which writes into the passed view instead of
        // returning a string.
        memoryInfo((TextView) dialogLayout.findViewById(R.id.tv_ram));

        // Util.screenSize is called twice, once for the check and once for the text. A result of
        // zero or less hides the row with GONE so it takes no space.
        if (Util.screenSize(context) > 0.0)
            ((TextView) dialogLayout.findViewById(R.id.tv_screen)).setText("Screen Size: " + formatter.format(Util.screenSize(context)) + " Inch");
        else
            dialogLayout.findViewById(R.id.tv_screen).setVisibility(View.GONE);

        ((TextView) dialogLayout.findViewById(R.id.tv_battery)).setText("Battery: " + (int) Util.batteryCapacity(context) + " mAh");

        // The battery figure above is cast to int, dropping any fraction, so 3000.9 shows as "3000
        // mAh".
        alertDialogBuilder.setView(dialogLayout);

        alertDialogBuilder
                .setCancelable(false)
                .setIcon(R.drawable.this_pc)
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

    /**
     * Reads total device memory through ActivityManager.getMemoryInfo. If the service lookup
     * returns null, the RAM row keeps its layout text.
     */
    private void memoryInfo(TextView tv_ram) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
            // totalMem is in bytes, and dividing by 1073741824.0f (1024³) gives a float in GB, so
            // 4294967296 bytes prints "4.00 GB".
            tv_ram.setText("Installed Memory (RAM): " + formatter.format(mi.totalMem / 1073741824.0f) + " GB");
        }
    }
}
