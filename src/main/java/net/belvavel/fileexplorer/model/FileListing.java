/*
 * Holds the result of one folder listing, built by Finder off the main thread. The list is stored
 * as given, without a copy, so it keeps Finder's sort order.
 */
package net.belvavel.fileexplorer.model;

import java.util.List;

/**
 * The children of a listed folder, and whether the folder keeps itself out of the media scan.
 */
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
