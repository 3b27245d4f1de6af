/*
 * Holds one row of a file listing: the path, plus a size, a modification date and a selection
 * state that the caller fills in. Equality and hashing use only the absolute path. Two entries for
 * the same file therefore match in sets and list lookups, whatever their size, date or selection.
 */
package com.pc.windows.theme.model;

import java.io.File;
import java.util.Date;

public class FileListEntry {
    private final File path;
    private long size;
    /**
     * Null until set. FileActionsHelper.showProperties then falls back to the file's own
     * timestamp.
     */
    private Date lastModified;
    private boolean selected;

    public FileListEntry(String absolutePath) {
        path = new File(absolutePath);
    }

    public File getPath() {
        return path;
    }

    public String getName() {
        return path.getName();
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileListEntry && path.getAbsolutePath().equals(((FileListEntry) o).path.getAbsolutePath());
    }

    @Override
    public int hashCode() {
        return path.getAbsolutePath().hashCode();
    }
}
