package com.pc.windows.theme.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.util.Prefs;
import com.pc.windows.theme.util.Util;

import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;
import desktop.Util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Prompts for a name and adds a new folder item to the "Desktop" container. The context must be a
 * MainActivity because the callbacks cast it.
 */
public class FolderNameDialog {
    private Context context;

    public FolderNameDialog(Context context) {
        this.context = context;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.custom_alert_dialog_layout, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        alert.setTitle("Create Folder");
        final EditText et_folderName = (EditText) dialogLayout.findViewById(R.id.et_userName);
        et_folderName.setHint("Enter folder name");
        // this is set the view from XML inside AlertDialog
        alert.setCancelable(false);
        alert.setView(dialogLayout);
        alert.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // An empty name only sets an error on the field, and nothing is saved.
                if (!et_folderName.getText().toString().isEmpty()) {
                    // A folder label must be unique within "Desktop". Any existing item with
                    // exactly this label rejects the name.
                    List<ViewItemDB> existingItems = ViewItemDB.getItemByLabel(et_folderName.getText().toString(), "Desktop");
                    if (existingItems.size() > 0) {
                        Toast.makeText(context, R.string.Shortcut_already_present, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // "Desktop" is refused because it is also the container name passed to
                    // getItemByLabel and addItems.
                    if (et_folderName.getText().toString().equals("Desktop")) {
                        Toast.makeText(context, R.string.write_another_folder_name, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        ViewItem folderItem = new ViewItem();
                        folderItem.useMask = false;
                        folderItem.type = "AppFolderIcon";
                        // A themed icon is used only when both the theme package and the theme
                        // folder resource name are known. Otherwise the built-in "filetype_dir"
                        // resource is used with no theme. resIdName is set in both branches.
                        if (Util.getPkgName(context) == null || Prefs.getThemeFolderName(context) == null) {
                            folderItem.resIdName = "filetype_dir";
                            folderItem.useTheme = false;
                        } else {
                            folderItem.themeResIdName = Prefs.getThemeFolderName(context);
                            folderItem.themePackage = Util.getPkgName(context);
                            folderItem.resIdName = "filetype_dir";
                            folderItem.useTheme = true;
                        }
                        folderItem.label = et_folderName.getText().toString();
                        ArrayList<ViewItem> viewItems = new ArrayList<>();
                        viewItems.add(folderItem);
                        // A false result is reported with the limit-reached message. The grid
                        // refresh and keyboard hide below still run.
                        if (!Utils.addItems(viewItems, "Desktop")) {
                            Toast.makeText(context, R.string.shortcut_limit_reached, Toast.LENGTH_SHORT).show();
                        }
                        // The refresh and keyboard hide are delayed 300 ms on the field's handler.
                        et_folderName.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) context).desktopView.refreshAppGrid();
                                Util.hideSoftKeyboard(context, et_folderName);
                            }
                        }, 300);
                        dialog.cancel();
                    }
                } else {
                    et_folderName.setError("Enter folder name");
                }
                dialog.cancel();
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Util.hideSoftKeyboard(context, et_folderName);
                dialog.cancel();
            }
        });

        // create alert dialog
        final AlertDialog alertDialog = alert.create();
        alertDialog.show();
        // Fires on every close, including the automatic one after a button click.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}
