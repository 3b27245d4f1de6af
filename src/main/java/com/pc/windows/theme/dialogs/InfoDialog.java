package com.pc.windows.theme.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;

import java.util.Random;

/**
 * Shows either a generated device-username notice or the remove-ads notice, depending on
 * isUsernameInfo.
 */
public class InfoDialog {
    private Activity context;
    private boolean isUsernameInfo;
    private SharedPreferences.Editor editor;

    public InfoDialog(Activity context, boolean isUsernameInfo, SharedPreferences.Editor editor) {
        this.context = context;
        this.isUsernameInfo = isUsernameInfo;
        this.editor = editor;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        View dialogLayout = context.getLayoutInflater().inflate(R.layout.custom_info_alert_dialog_layout, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        ImageView iv_usernameInfo = (ImageView) dialogLayout.findViewById(R.id.iv_usernameInfo);
        // this is set the view from XML inside AlertDialog
        alert.setCancelable(false);
        alert.setView(dialogLayout);
        if (isUsernameInfo) {
            alert.setTitle("Device Info");
            // nextInt(100) + 1 gives 1 to 100, for example "FM_42". The same number is used in the
            // message, the label and the saved preference.
            int randomNum = (new Random()).nextInt(100) + 1;
            alert.setMessage(context.getString(R.string.your_device_username_is) +
                    " FM_" + randomNum + "\n \n" + context.getString(R.string.you_can_change_device_name));
            ((MainActivity) context).tv_userName.setText("FM_" + randomNum);
            // The name is stored and the prompt flag cleared when the dialog is built, not when
            // Done is pressed. commit() writes synchronously.
            editor.putBoolean("showUsernameDialog", false);
            editor.putString("username", "FM_" + randomNum);
            editor.commit();
        } else {
            alert.setTitle("Remove Ads Info");
            alert.setMessage(R.string.you_can_remove_ads_later);
            // The layout's image is replaced only in the ads variant.
            iv_usernameInfo.setImageResource(R.drawable.remove_ads_info);
        }
        alert.setNegativeButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alert.create();
        // show alert dialog
        alertDialog.show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}
