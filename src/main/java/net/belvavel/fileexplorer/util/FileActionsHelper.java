/*
 * Carries out the explorer's file actions. Copy and cut only record the source and the mode in
 * Util for a later paste by FileMover. Delete and rename ask first through dialogs built on the
 * fragment's context. Delete hands its work to a Trasher task, whose result arrives later on the
 * main thread, while rename runs on the main thread inside the OK handler and reports at once.
 * Properties and rescan are one-shot actions and take no callback.
 */
package net.belvavel.fileexplorer.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.belvavel.fileexplorer.R;
import net.belvavel.fileexplorer.activity.FileListFragment;
import net.belvavel.fileexplorer.callbacks.OperationCallback;
import net.belvavel.fileexplorer.model.FileListEntry;
import net.belvavel.fileexplorer.workers.Trasher;

import org.apache.commons.io.FileUtils;

public class FileActionsHelper {

    /**
     * Replaces any earlier pending copy or cut; nothing is copied until the paste task runs.
     */
    public static void copyFile(boolean multiple, File file, Context context) {
        Util.setPasteSrcFile(file, 0);
    }

    /**
     * Mode 1 makes the later FileMover move the file instead of copying it, so the source is gone
     * after the paste.
     */
    public static void cutFile(boolean multiple, File file, Context context) {
        Util.setPasteSrcFile(file, 1);
    }

    /**
     * Asks, then deletes the file or folder for good.
     */
    public static void deleteFile(boolean multiple, final File file, final FileListFragment fragment,
                                  final OperationCallback<Void> callback) {
        new AlertDialog.Builder(fragment.mcontext)
                .setTitle(R.string.confirm)
                .setMessage("Delete " + (multiple ? "the selected items" : file.getName()) + " for good?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // This runs only after OK. The callback fires from Trasher's onPostExecute
                        // after the folder is listed again, so a delete error arrives as onFailure
                        // rather than as an exception here.
                        new Trasher(fragment, callback).execute(file);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void rename(final File file, final FileListFragment fragment, final OperationCallback<Void> callback) {
        final EditText input = new EditText(fragment.mcontext);
        input.setSingleLine();
        input.setText(file.getName());
        new AlertDialog.Builder(fragment.mcontext)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed text becomes a child of the old file's parent, so the file
                        // keeps its folder and only its name changes.
                        File renamed = new File(file.getParentFile(), input.getText().toString());
                        // Refuses to overwrite a name that is already taken, and typing the
                        // unchanged name also fails because that path exists. A false return from
                        // renameTo, such as in a read-only folder, ends in onFailure as well.
                        if (!renamed.exists() && file.renameTo(renamed)) {
                            // The list is refreshed first and the callback told second, the same
                            // order FileMover.finish keeps.
                            fragment.refresh();
                            callback.onSuccess();
                        } else {
                            callback.onFailure(new IOException("Cannot rename " + file + " to " + renamed));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showProperties(FileListEntry entry, Context context) {
        File file = entry.getPath();
        new AlertDialog.Builder(context)
                .setTitle(file.getName())
                .setMessage("Name: " + file.getName()
                        + "\nPath: " + file.getAbsolutePath()
                        + "\nSize: " + FileUtils.byteCountToDisplaySize(FileUtils.sizeOf(file))
                        + "\nModified: " + new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(file.lastModified())))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Asks the media scanner to read the storage again.
     */
    public static void rescanMedia(Context context) {
        // The URI is built from Util.SDCARD, so it always names the fixed storage root rather than
        // the folder being viewed.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(Util.SDCARD))));
    }
}
