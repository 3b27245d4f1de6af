/*
 * Deletes one file or folder in the background and reports the result to the fragment. FileMover
 * also calls the static delete to remove a moved source, so both tasks share the same
 * direct-or-tree-grant path.
 */
package com.pc.windows.theme.workers;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.provider.DocumentFile;
import android.widget.Toast;

import com.pc.windows.theme.activity.FileListFragment;
import com.pc.windows.theme.callbacks.OperationCallback;
import com.pc.windows.theme.util.Util;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * Deletes a file or folder for good. A failure is toasted and the chain goes on.
 */
public class Trasher extends AsyncTask<File, Void, Boolean> {
    private final FileListFragment caller;
    private final OperationCallback<Void> callback;
    private final Context context;

    public Trasher(FileListFragment caller, OperationCallback<Void> callback) {
        this.caller = caller;
        this.callback = callback;
        this.context = caller.mcontext.getApplicationContext();
    }

    /** Directly, or through the SD-card tree grant when the card cannot be written directly. */
    static boolean delete(File file, Context context) {
        // deleteQuietly removes folders recursively and returns false instead of throwing when
        // something cannot be removed.
        if (Util.canPasteORDelete(context, file)) {
            return FileUtils.deleteQuietly(file);
        }
        DocumentFile doc = Util.getDocumentFileIfAllowedToWrite(file, context);
        // A null DocumentFile means no grant covers the file, which counts as a failure.
        return doc != null && doc.delete();
    }

    @Override
    protected Boolean doInBackground(File... files) {
        // Only the first file passed to execute() is deleted.
        return delete(files[0], context);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (!result) {
            Toast.makeText(context, "Unable to delete", Toast.LENGTH_SHORT).show();
        }
        // As in FileMover, the refresh and callback run only while the fragment is attached.
        if (caller.isAdded()) {
            caller.refresh();
            callback.onSuccess();
        }
    }
}
