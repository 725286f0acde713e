/*
 * Reads a folder's entries off the main thread, sorts them, wraps each as a FileListEntry and
 * notes whether a .nomedia file sits in the folder. The folder is kept in a field during
 * doInBackground, so onPostExecute can pass it along with the listing to setCurrentDirAndChilren.
 */
package net.belvavel.fileexplorer.workers;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.belvavel.fileexplorer.activity.FileListFragment;
import net.belvavel.fileexplorer.model.FileListEntry;
import net.belvavel.fileexplorer.model.FileListing;

/**
 * Lists a folder in the background, folders first, each part by name regardless of case, and hands
 * the listing to the fragment.
 */
public class Finder extends AsyncTask<File, Void, FileListing> {
    private final FileListFragment caller;
    /**
     * Written on the worker thread and read in onPostExecute on the main thread; AsyncTask runs
     * the second only after the first returns.
     */
    private File dir;

    public Finder(FileListFragment caller) {
        this.caller = caller;
    }

    @Override
    protected FileListing doInBackground(File... params) {
        dir = params[0];
        List<File> found = new ArrayList<File>();
        File[] children = dir.listFiles();
        // listFiles returns null for a missing or unreadable folder, which then lists as empty
        // instead of failing.
        if (children != null) {
            Collections.addAll(found, children);
        }
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Folders come before files, and each group is sorted by name ignoring case:
                // [b.txt, Alpha/, a.txt, beta/] sorts to [Alpha/, beta/, a.txt, b.txt].
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        List<FileListEntry> entries = new ArrayList<FileListEntry>();
        for (File child : found) {
            entries.add(new FileListEntry(child.getAbsolutePath()));
        }
        // Only a .nomedia entry directly inside dir counts; one in a parent folder doesn't.
        return new FileListing(entries, new File(dir, ".nomedia").exists());
    }

    @Override
    protected void onPostExecute(FileListing listing) {
        caller.setCurrentDirAndChilren(dir, listing);
    }
}
