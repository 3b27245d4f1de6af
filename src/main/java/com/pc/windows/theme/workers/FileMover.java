/*
 * Pastes the file or folder held by Util.getFileToPaste() into a target directory off the main
 * thread. doInBackground picks a free name. It then writes either straight to the file system or,
 * when Util.canPasteORDelete refuses the directory, through a DocumentFile tree grant via
 * copyToDocument. A move then removes the source with Trasher.delete. onPostExecute reports a
 * failure and refreshes the fragment and runs the callback only while the fragment is still
 * attached.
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
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies (mode 0) or moves (mode 1) Util.getFileToPaste() into the directory given to execute().
 * A failure is toasted and the chain goes on.
 */
public class FileMover extends AsyncTask<File, Void, Boolean> {
    private final FileListFragment caller;
    private final int mode;
    private final OperationCallback<Void> callback;
    private final Context context;

    public FileMover(FileListFragment caller, int mode, OperationCallback<Void> callback) {
        this.caller = caller;
        this.mode = mode;
        this.callback = callback;
        // The application context outlives the fragment, so the toast and the content resolver
        // still work if the fragment goes away before the task ends.
        this.context = caller.mcontext.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(File... params) {
        File src = Util.getFileToPaste();
        // Only the first argument is read, so execute() must be given the destination directory.
        File destDir = params[0];
        try {
            // A folder never goes into itself or a subfolder; a move would then delete the copy with
            // the source.
            if ((destDir.getCanonicalPath() + File.separator).startsWith(src.getCanonicalPath() + File.separator)) {
                // With the trailing separators, /a/bc is not taken as inside /a/b, while /a/b/c
                // is.
                return false;
            }
            String name = src.getName();
            // dot is where the counter goes: before the last dot of a file name, else at the end.
            // Example: photo.jpg becomes photo (1).jpg and archive.tar.gz becomes archive.tar
            // (1).gz, while a folder or .hidden gets the suffix appended, as .hidden (1).
            int dot = src.isDirectory() || name.lastIndexOf('.') <= 0 ? name.length() : name.lastIndexOf('.');
            File target = new File(destDir, name);
            // Counts up from 1 until a name is free in destDir, so an existing entry is never
            // overwritten.
            for (int n = 1; target.exists(); n++) {
                target = new File(destDir, name.substring(0, dot) + " (" + n + ")" + name.substring(dot));
            }
            // When the directory cannot be written directly, the copy goes through the tree grant;
            // that path has no rename shortcut, so a move there is always a copy followed by a
            // delete.
            if (!Util.canPasteORDelete(context, destDir)) {
                DocumentFile dir = Util.getDocumentFileIfAllowedToWrite(destDir, context);
                if (dir == null) {
                    return false;
                }
                copyToDocument(src, dir, target.getName());
            } else {
                destDir.mkdirs();
                // A move first tries a plain rename, which needs no copy; if the source is not
                // directly deletable or the rename fails (for example across volumes), it falls
                // back to copying and then deleting.
                if (mode == 1 && Util.canPasteORDelete(context, src) && src.renameTo(target)) {
                    return true;
                }
                if (src.isDirectory()) {
                    FileUtils.copyDirectory(src, target);
                } else {
                    FileUtils.copyFile(src, target);
                }
            }
            // Copy mode succeeds once the copy is done; move mode also needs the source deleted,
            // directly or through the tree grant.
            return mode != 1 || Trasher.delete(src, context);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Recreates src under dir with the given name, walking folders depth-first; each file is
     * written as a generic binary document through the content resolver.
     */
    private void copyToDocument(File src, DocumentFile dir, String name) throws IOException {
        if (src.isDirectory()) {
            DocumentFile sub = dir.createDirectory(name);
            File[] children = src.listFiles();
            // A null listing, as for an unreadable folder, copies nothing below sub.
            for (int i = 0; children != null && i < children.length; i++) {
                copyToDocument(children[i], sub, children[i].getName());
            }
        } else {
            DocumentFile doc = dir.createFile("application/octet-stream", name);
            // Both streams are closed by try-with-resources even when the copy throws, and that
            // IOException fails the whole paste.
            try (InputStream in = new FileInputStream(src); OutputStream out = context.getContentResolver().openOutputStream(doc.getUri())) {
                IOUtils.copy(in, out);
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Util.getFileToPaste() is read again here, so the toast names whatever is held at that
        // moment.
        if (!result) {
            Toast.makeText(context, "Unable to paste " + Util.getFileToPaste().getName(), Toast.LENGTH_SHORT).show();
        }
        // Once the fragment is detached, the refresh and callback are skipped, but the toast still
        // shows.
        if (caller.isAdded()) {
            caller.refresh();
            callback.onSuccess();
        }
    }
}
