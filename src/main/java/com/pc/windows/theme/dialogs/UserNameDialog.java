/*
 * Asks for a user name in a non-cancelable dialog. A non-empty entry is shown in MainActivity's
 * tv_userName and saved to the given SharedPreferences, and if the shared HTTP server is running
 * it is restarted with every stored file path. Cancel may instead open an InfoDialog, depending on
 * the "showUsernameDialog" flag. Either way the dialog closes through cancel(), which triggers the
 * dismiss listener and MainActivity.setFlags.
 */
package com.pc.windows.theme.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;

import com.pc.windows.theme.DB.FilesPathDAO;
import com.pc.windows.theme.DB.FilesPathTable;
import com.pc.windows.theme.HTTP.HTTPServer;
import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.FileListFragment;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.util.Util;

import java.util.List;

public class UserNameDialog {
    private Activity context;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    public UserNameDialog(Activity context, SharedPreferences sharedPreferences, SharedPreferences.Editor editor) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
        this.editor = editor;
    }

    /**
     * Show user name dialog (it can be any name of user)
     */
    @SuppressLint("RestrictedApi")
    public void showDialog() {
        View dialogLayout = context.getLayoutInflater().inflate(R.layout.custom_alert_dialog_layout, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));

        // Final so the button listeners declared later can read its text and hide the keyboard for
        // it.
        final EditText et_userName = (EditText) dialogLayout.findViewById(R.id.et_userName);

        alert.setCancelable(false);
        alert.setTitle(context.getString(R.string.to_access_network_devices));
        alert.setView(dialogLayout);
        alert.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // DON'T DELETE (the button's click listener is replaced after show(), so "Done" doesn't dismiss the dialog by itself)
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The flag defaults to true when absent and is set false only after a name is
                // saved, so until then every Cancel opens the InfoDialog.
                if (sharedPreferences.getBoolean("showUsernameDialog", true))
                    new InfoDialog(context, true, editor).showDialog();

                Util.hideSoftKeyboard(context, et_userName);
                dialog.cancel();
            }
        });

        final AlertDialog alertDialog = alert.create();
        alertDialog.show();

        // getButton returns the button only after show(), so this replacement must come after it.
        // Because this is a View listener, the dialog stays open until the code itself calls
        // cancel().
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!et_userName.getText().toString().isEmpty()) {
                    String userName = et_userName.getText().toString();
                    ((MainActivity) context).tv_userName.setText(userName);

                    editor.putBoolean("showUsernameDialog", false);
                    editor.putString("username", userName);
                    // commit writes synchronously, so both values are stored before the server is
                    // rebuilt below.
                    editor.commit();

                    if (FileListFragment.httpServer != null) {
                        FilesPathDAO dao = new FilesPathDAO();
                        List<FilesPathTable> list = dao.getAll();
                        // Each path is followed by a comma, so "/a" and "/b" give "/a,/b,", and an
                        // empty table gives "".
                        String paths = "";

                        for (int i = 0; i < list.size(); i++)
                            paths += list.get(i).path + ",";

                        // The running server's onDestroy is called before the static field points
                        // to a new HTTPServer built with this activity and the collected paths.
                        FileListFragment.httpServer.onDestroy();
                        FileListFragment.httpServer = new HTTPServer(context, paths);
                    }

                    alertDialog.cancel();
                } else
                    et_userName.setError("Enter Name");
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}
