/*
 * Static helpers behind the file manager's actions. Copy and cut only record one file and a mode
 * in Util's paste slot, then show a toast. Properties, rename and delete use a shared
 * non-cancelable themed dialog whose dismissal calls MainActivity.setFlags when the context is
 * that activity. Rename reports its result to an OperationCallback directly, while delete hands
 * the callback to a Trasher worker.
 */
package com.pc.windows.theme.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.provider.DocumentFile;
import android.support.v7.view.ContextThemeWrapper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.FileListFragment;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.callbacks.OperationCallback;
import com.pc.windows.theme.model.FileListEntry;
import com.pc.windows.theme.workers.Trasher;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public final class FileActionsHelper {

    private FileActionsHelper() {
    }

    /**
     * Rescans the whole primary external storage root, not a single folder.
     */
    public static void rescanMedia(Context context) {
        Util.scanFiles(context, Environment.getExternalStorageDirectory());
    }

    public static void copyFile(boolean isMulti, File file, Context context) {
        // Mode 0 marks a copy, and cutFile uses 1. The slot holds one file, so each call
        // overwrites what an earlier copy or cut stored. isMulti only changes the toast text.
        Util.setPasteSrcFile(file, 0);
        Toast.makeText(context, isMulti ? "Files copied, paste them in the target folder" : file.getName() + " copied", Toast.LENGTH_SHORT).show();
    }

    public static void cutFile(boolean isMulti, File file, Context context) {
        Util.setPasteSrcFile(file, 1);
        Toast.makeText(context, isMulti ? "Files cut, paste them in the target folder" : file.getName() + " cut", Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("RestrictedApi")
    private static AlertDialog.Builder builder(Context context) {
        // Not cancelable, so back or a tap outside cannot dismiss these dialogs; only their
        // buttons close them.
        return new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom)).setCancelable(false);
    }

    private static void show(final Context context, AlertDialog.Builder builder) {
        AlertDialog dialog = builder.show();
        // Attached after show(). It still fires on the dismissal that follows each button click.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The instanceof check lets these dialogs run in other activities without a cast
                // failure.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).setFlags();
                }
            }
        });
    }

    public static void showProperties(FileListEntry entry, Context context) {
        // A null entry means nothing was selected, so only a toast is shown.
        if (entry == null) {
            Toast.makeText(context, "Please select a file/folder", Toast.LENGTH_SHORT).show();
            return;
        }
        File f = entry.getPath();
        String text = "Name: " + f.getName() + "\nLocation: " + f.getParent();
        if (f.isDirectory()) {
            // dirInfo adds to these static counters, so they must be reset before each count or
            // earlier totals carry over.
            Util.files = 0;
            Util.folders = 0;
            // Counts and size are computed recursively before the dialog appears. For example, a
            // folder holding two files and a subfolder with one file reads "Contains: 3 Files, 1
            // Folders".
            text += "\nContains: " + Util.dirInfo(f) + "\nSize: " + Formatter.formatFileSize(context, Util.dirSize(f));
        } else {
            // Files use the size stored on the entry, not a fresh length() call.
            text += "\nSize: " + Formatter.formatFileSize(context, entry.getSize());
        }
        // Prefers the entry's cached date. A null falls back to the file's timestamp, which is 0
        // (the epoch) for a missing file.
        Date date = entry.getLastModified() != null ? entry.getLastModified() : new Date(f.lastModified());
        text += "\nModified: " + date;
        show(context, builder(context).setTitle(R.string.properties).setMessage(text).setPositiveButton(android.R.string.ok, null));
    }

    public static void rename(final File file, final FileListFragment caller, final OperationCallback<Void> callback) {
        // caller.mcontext must be set, because it both inflates the layout and hosts the dialog.
        final Context context = caller.mcontext;
        View layout = caller.mcontext.getLayoutInflater().inflate(R.layout.custom_alert_dialog_layout, null);
        final EditText input = (EditText) layout.findViewById(R.id.et_userName);
        input.setText(file.getName());
        show(context, builder(context).setTitle(R.string.rename).setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed, so a name of only spaces counts as empty and fails.
                        String name = input.getText().toString().trim();
                        boolean done = false;
                        // An empty name, or an existing sibling with that name, fails without
                        // touching the disk.
                        if (!name.isEmpty() && !new File(file.getParentFile(), name).exists()) {
                            // Paths outside removable cards use File.renameTo. Card paths go
                            // through the SAF tree grant, and a missing grant or document counts
                            // as failure.
                            if (Util.canPasteORDelete(context, file)) {
                                done = file.renameTo(new File(file.getParentFile(), name));
                            } else {
                                DocumentFile doc = Util.getDocumentFileIfAllowedToWrite(file, context);
                                done = doc != null && doc.renameTo(name);
                            }
                        }
                        // Each OK press ends in exactly one callback call: onSuccess, or a toast
                        // plus onFailure with an IOException naming the attempted name. Cancel
                        // closes without calling the callback.
                        if (done) {
                            callback.onSuccess();
                        } else {
                            Toast.makeText(context, R.string.unable_to_rename, Toast.LENGTH_SHORT).show();
                            callback.onFailure(new IOException("rename failed: " + name));
                        }
                    }
                }));
    }

    /** Asks first; OK deletes the file for good and the callback goes on with the rest. */
    public static void deleteFile(boolean isMulti, final File file, final FileListFragment caller, final OperationCallback<Void> callback) {
        Context context = caller.mcontext;
        show(context, builder(context).setTitle(R.string.confirm)
                .setMessage(isMulti ? "Delete all selected items permanently?" : "Delete " + file.getName() + " permanently?")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the one file is passed to Trasher, together with the fragment and
                        // callback. Cancel calls nothing.
                        new Trasher(caller, callback).execute(file);
                    }
                }));
    }
}
