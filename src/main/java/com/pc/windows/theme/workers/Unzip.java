/*
 * Extracts one archive into a destination directory on a background thread while a non-cancelable
 * spinner dialog covers the screen. The archive comes through the constructor, and the destination
 * directory is the first argument to execute. doInBackground stores that directory in destDir,
 * posts the dialog to the UI thread and then calls Util.unzip. onPostExecute reads the same
 * destDir and waitDialog fields and dismisses the dialog. On success it rescans the extracted
 * entries, refreshes the fragment and shows a toast; on failure it shows an error alert.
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

public class Unzip extends AsyncTask<File, Integer, Boolean> {

    private static final String TAG = Unzip.class.getName();
    /**
     * Fragment whose mcontext hosts the dialogs and toast, and whose refresh is called after a
     * successful extraction.
     */
    private FileListFragment caller;

    private File unzipFile;
    private File destDir;
    private ProgressDialog waitDialog;

    public Unzip(FileListFragment caller, File file) {
        this.caller = caller;
        this.unzipFile = file;
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void onPostExecute(Boolean result) {
        Log.v(TAG, "In post execute. Result of zipping was - " + result);
        // Result is false both when Util.unzip returns false and when it throws, because
        // doInBackground keeps the false default in that case.
        if (result) {
            caller.mcontext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    waitDialog.dismiss();
                    // Only the direct children of destDir are passed to Util.scanFiles; files
                    // nested below them are not listed here.
                    File[] files = destDir.listFiles();
                    for (File f : files
                            ) {
                        Util.scanFiles(caller.mcontext, f);
                    }
                    caller.refresh();
                    Toast toast = Toast.makeText(caller.mcontext, R.string.file_decompressed, Toast.LENGTH_LONG);
                    toast.show();
                }
            });
        } else {
            caller.mcontext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    waitDialog.dismiss();
                    new AlertDialog.Builder(new ContextThemeWrapper(caller.mcontext,R.style.AlertDialogCustom))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(caller.getString(R.string.error))
                            .setMessage(caller.getString(R.string.unzipping_error))
                            .show();
                }
            });
        }

    }

    @Override
    @SuppressLint("RestrictedApi")
    protected Boolean doInBackground(File... files) {
        // Only the first argument is read; it must be the destination directory, which
        // onPostExecute lists again later.
        destDir = files[0];
        caller.mcontext.runOnUiThread(new Runnable() {
            @Override
            public void run
                    () {
                waitDialog = new ProgressDialog(new ContextThemeWrapper(caller.mcontext, R.style.AlertDialogCustom));
                waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                waitDialog.setTitle("Please Wait");
                waitDialog.setMessage(caller.getString(R.string.unzipping_file));
                waitDialog.setCancelable(false);
                waitDialog.show();
                // Dismissing the dialog on either outcome calls setFlags, which requires mcontext
                // to be a MainActivity.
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
            // An exception leaves status at its false default, so onPostExecute shows the
            // unzipping error alert.
            status = Util.unzip(unzipFile, destDir);
        } catch (Exception ex) {

        }
        return status;
    }
}
