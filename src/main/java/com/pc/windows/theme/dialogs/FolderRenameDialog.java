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
import com.pc.windows.theme.util.Util;

import desktop.CustomViews.DesktopView;
import desktop.DB.ViewItemDB;

import java.util.List;

/**
 * Renames a desktop folder and moves its children to the new name.
 */
public class FolderRenameDialog {
    private Context context;
    private DesktopView desktopView;
    private String oldFolderName;

    public FolderRenameDialog(Context context, String oldFolderName, DesktopView desktopView) {
        this.context = context;
        this.oldFolderName = oldFolderName;
        this.desktopView = desktopView;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.custom_alert_dialog_layout, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        alert.setTitle("Rename " + oldFolderName + " Folder");
        final EditText et_folderName = (EditText) dialogLayout.findViewById(R.id.et_userName);
        et_folderName.setHint("Enter folder name");
        // this is set the view from XML inside AlertDialog
        alert.setCancelable(false);
        alert.setView(dialogLayout);
        alert.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (!et_folderName.getText().toString().isEmpty()) {
                    // Entering the old name again also matches here, so it is rejected as a
                    // duplicate.
                    List<ViewItemDB> existingItems = ViewItemDB.getItemByLabel(et_folderName.getText().toString(), "Desktop");
                    if (existingItems.size() > 0) {
                        Toast.makeText(context, R.string.Shortcut_already_present, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    List<ViewItemDB> prevFolderItem = ViewItemDB.getItemByLabel(oldFolderName, "Desktop");
                    if (prevFolderItem.size() > 0) {
                        // Children are re-pointed to the new name before the folder label changes.
                        // Each item is saved separately.
                        List<ViewItemDB> childItems = ViewItemDB.getAll(oldFolderName, "ASC");
                        for (int i = 0; i < childItems.size(); i++) {
                            childItems.get(i).parentFolder = et_folderName.getText().toString();
                            childItems.get(i).save();
                        }
                        // If several items share the old label, only the first one is renamed.
                        prevFolderItem.get(0).label = et_folderName.getText().toString();
                        prevFolderItem.get(0).save();
                    } else {
                        // When the folder is not found, a message is shown, but the grid is still
                        // refreshed.
                        Toast.makeText(context, R.string.unable_to_rename, Toast.LENGTH_SHORT).show();
                    }
                    desktopView.refreshAppGrid();
                    dialog.cancel();
                    Util.hideSoftKeyboard(context, et_folderName);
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
        AlertDialog alertDialog = alert.create();
        // show alert dialog
        alertDialog.show();
        // Fires on every close, including after Cancel.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity)context).setFlags();
            }
        });
    }
}
