/*
 * Reads one directory off the main thread into a FileListing holding an entry per child, with its
 * path, size and modification time, plus whether a .nomedia marker is present. The result reaches
 * the fragment only while it is still attached. dir, set in doInBackground, is what onPostExecute
 * hands back alongside the listing.
 */
package com.pc.windows.theme.workers;

import android.app.Activity;
import android.os.AsyncTask;

import com.pc.windows.theme.activity.FileListFragment;
import com.pc.windows.theme.model.FileListEntry;
import com.pc.windows.theme.model.FileListing;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Lists a directory, folders first then files, by name.
 */
public class Finder extends AsyncTask<File, Void, FileListing> {
    private final FileListFragment caller;
    private File dir;

    public Finder(FileListFragment caller, Activity activity) {
        this.caller = caller;
    }

    @Override
    protected FileListing doInBackground(File... params) {
        dir = params[0];
        // listFiles returns null for an unreadable or missing directory, which yields an empty
        // listing rather than an error.
        File[] children = dir.listFiles();
        List<FileListEntry> entries = new ArrayList<>();
        if (children != null) {
            for (File f : children) {
                FileListEntry entry = new FileListEntry(f.getAbsolutePath());
                entry.setSize(f.length());
                entry.setLastModified(new Date(f.lastModified()));
                entries.add(entry);
            }
        }
        Collections.sort(entries, new Comparator<FileListEntry>() {
            @Override
            public int compare(FileListEntry a, FileListEntry b) {
                // Folders sort before files, and within each group names compare ignoring case, so
                // apple, Banana and cherry keep that order.
                boolean da = a.getPath().isDirectory(), db = b.getPath().isDirectory();
                return da != db ? (da ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName());
            }
        });
        // The flag records whether this folder itself contains a .nomedia file.
        return new FileListing(entries, new File(dir, ".nomedia").exists());
    }

    @Override
    protected void onPostExecute(FileListing listing) {
        if (caller.isAdded()) {
            caller.setCurrentDirAndChildren(dir, listing);
        }
    }
}
