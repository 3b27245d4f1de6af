/*
 * Compresses a set of paths into one archive file on a background thread while a non-cancelable
 * spinner dialog is shown. The source paths and the archive name come through the constructor, and
 * the directory to write into is the first argument to execute. doInBackground stores that
 * directory in destDir, posts the dialog to the UI thread and calls Util.zip. onPostExecute then
 * dismisses the dialog. On success it scans the new archive, refreshes the fragment and toasts its
 * name; on failure it shows an error alert.
 */
package com.pc.windows.theme.workers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.widget.Toast;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.FileListFragment;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.util.Util;

import java.io.File;

public class Zip extends AsyncTask<File, Integer, Boolean> {

    private static final String TAG = Zip.class.getName();
    private FileListFragment caller;

    /**
     * Paths handed unchanged to Util.zip as the entries to compress.
     */
    private String[] paths;
    private File destDir;
    /**
     * Bare file name, joined to destDir with a slash: for destDir /sdcard/Docs and name a.zip, the
     * archive is /sdcard/Docs/a.zip.
     */
    private String zipFileName;

    private ProgressDialog waitDialog;

    public Zip(FileListFragment caller, String[] paths, String zipFileName) {
        this.caller = caller;
        this.paths = paths;
        this.zipFileName = zipFileName;
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void onPostExecute(Boolean result) {
        Log.v(TAG, "In post execute. Result of zipping was - " + result);
        if (result) {
            caller.mcontext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    waitDialog.dismiss();
                    // Only the archive itself is scanned, with its path rebuilt from the same
                    // directory and name used in doInBackground.
                    Util.scanFiles(caller.mcontext, new File(destDir.getAbsolutePath() + "/" + zipFileName));
                    caller.refresh();
                    Toast toast = Toast.makeText(caller.mcontext, zipFileName + " created", Toast.LENGTH_LONG);
                    toast.show();
                }
            });
        } else {
            caller.mcontext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    waitDialog.dismiss();
                    new AlertDialog.Builder(new ContextThemeWrapper(caller.mcontext, R.style.AlertDialogCustom))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(caller.getString(R.string.error))
                            .setMessage(caller.getString(R.string.zipping_error))
                            .show();
                }
            });

        }

    }

    @Override
    @SuppressLint("RestrictedApi")
    protected Boolean doInBackground(File... files) {
        // Only the first argument is read; onPostExecute reuses it to locate the archive it scans.
        destDir = files[0];
        caller.mcontext.runOnUiThread(new Runnable() {
            @Override
            public void run
                    () {
                waitDialog = new ProgressDialog(new ContextThemeWrapper(caller.mcontext, R.style.AlertDialogCustom));
                waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                waitDialog.setTitle("Please Wait");
                waitDialog.setMessage(caller.getString(R.string.zipping_file));
                waitDialog.setCancelable(false);
                waitDialog.show();
                // Dismissal after success or failure calls setFlags, so mcontext must be a
                // MainActivity.
                waitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((MainActivity) caller.mcontext).setFlags();
                    }
                });
            }
        });
        Boolean status = false;
        try {
            // Any exception leaves status false, which leads onPostExecute to the zipping error
            // alert.
            status = Util.zip(paths, new File(destDir.getAbsolutePath() + "/" + zipFileName));
        } catch (Exception ex) {

        }
        return status;
    }
}
