/*
 * Deletes one path per task with FileUtils.forceDelete and returns any exception instead of
 * throwing it. It reuses FileMover.finish, so the order of listing again and then calling back
 * matches the copy and move path.
 */
package net.belvavel.fileexplorer.workers;

import android.os.AsyncTask;

import java.io.File;

import net.belvavel.fileexplorer.activity.FileListFragment;
import net.belvavel.fileexplorer.callbacks.OperationCallback;

import org.apache.commons.io.FileUtils;

/**
 * Deletes a file or a folder with its contents for good in the background, then lists the
 * fragment's folder again and tells the callback.
 */
public class Trasher extends AsyncTask<File, Void, Throwable> {
    private final FileListFragment caller;
    private final OperationCallback<?> callback;

    public Trasher(FileListFragment caller, OperationCallback<?> callback) {
        this.caller = caller;
        this.callback = callback;
    }

    @Override
    protected Throwable doInBackground(File... params) {
        try {
            // Only params[0] is deleted. forceDelete throws when the path no longer exists, so
            // deleting a file that has vanished reports onFailure.
            FileUtils.forceDelete(params[0]);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Throwable error) {
        FileMover.finish(caller, callback, error);
    }
}
