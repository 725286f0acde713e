/*
 * Wraps a path string as a File and carries a mutable selection flag. Equality ignores that flag,
 * so a selected entry and an unselected entry for the same path compare equal and hash alike,
 * including inside sets and maps.
 */
package net.belvavel.fileexplorer.model;

import java.io.File;

/**
 * A row of the explorer's list. Two entries are equal when they have the same path.
 */
public class FileListEntry {
    private final File path;
    private boolean selected;

    public FileListEntry(String path) {
        this.path = new File(path);
    }

    public File getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileListEntry && path.equals(((FileListEntry) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
