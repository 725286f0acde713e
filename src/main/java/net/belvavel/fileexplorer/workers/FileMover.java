/*
 * Runs one copy or move off the main thread with Apache Commons IO. The source comes from Util's
 * clipboard and the target folder is the task's parameter. Any exception is returned rather than
 * thrown, so onPostExecute can pass it on the main thread to finish, which Trasher shares.
 */
package net.belvavel.fileexplorer.workers;

import android.os.AsyncTask;

import java.io.File;

import net.belvavel.fileexplorer.activity.FileListFragment;
import net.belvavel.fileexplorer.callbacks.OperationCallback;
import net.belvavel.fileexplorer.util.Util;

import org.apache.commons.io.FileUtils;

/**
 * Copies (mode 0) or moves (mode 1) the paste source, file or folder with its contents, into the
 * given folder in the background, then lists the fragment's folder again and tells the callback.
 */
public class FileMover extends AsyncTask<File, Void, Throwable> {
    private final FileListFragment caller;
    private final int mode;
    private final OperationCallback<?> callback;

    public FileMover(FileListFragment caller, int mode, OperationCallback<?> callback) {
        this.caller = caller;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    protected Throwable doInBackground(File... params) {
        // The clipboard is read when the task runs rather than when it is created, so a copy or
        // cut made in between is the one pasted.
        File source = Util.getFileToPaste();
        File destDir = params[0];
        try {
            if (mode == 1) {
                // The true flag creates destDir when it is missing; moveToDirectory falls back to
                // copying and then deleting when a plain rename isn't possible.
                FileUtils.moveToDirectory(source, destDir, true);
            } else if (source.isDirectory()) {
                // copyDirectoryToDirectory puts the folder itself inside destDir, not just its
                // contents: /a copied into /b becomes /b/a.
                FileUtils.copyDirectoryToDirectory(source, destDir);
            } else {
                FileUtils.copyFileToDirectory(source, destDir);
            }
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Throwable error) {
        finish(caller, callback, error);
    }

    /**
     * Lists the fragment's folder again, then tells the callback how the operation ended.
     */
    static void finish(FileListFragment caller, OperationCallback<?> callback, Throwable error) {
        // The folder is listed again even after a failure, so the list shows whatever part of the
        // operation did complete.
        caller.refresh();
        if (error == null) {
            callback.onSuccess();
        } else {
            callback.onFailure(error);
        }
    }
}
