/*
 * Pairs a list of entries with a boolean, excludeFromMedia, that it only stores and returns. The
 * list is kept as passed, not copied.
 */
package com.pc.windows.theme.model;

import java.util.List;

public class FileListing {
    private final List<FileListEntry> children;
    private final boolean excludeFromMedia;

    public FileListing(List<FileListEntry> children, boolean excludeFromMedia) {
        this.children = children;
        this.excludeFromMedia = excludeFromMedia;
    }

    public List<FileListEntry> getChildren() {
        return children;
    }

    public boolean isExcludeFromMedia() {
        return excludeFromMedia;
    }
}
