/*
 * Static helpers shared across the explorer: fixed folders under SDCARD, small file tests, a
 * process-wide paste clipboard and the go-to-path dialog. The clipboard is two static fields that
 * setPasteSrcFile sets together and FileMover reads later. Only one copy or cut is pending at a
 * time, and it stays until the next one replaces it.
 */
package net.belvavel.fileexplorer.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import net.belvavel.fileexplorer.R;
import net.belvavel.fileexplorer.activity.FileListFragment;
import net.belvavel.fileexplorer.callbacks.CancellationCallback;

public class Util {
    /**
     * The fixed storage root that every folder helper here, PreferenceHelper's default start
     * folder and the media rescan all build on.
     */
    static final String SDCARD = "/sdcard";
    /**
     * Null until the first copy or cut.
     */
    private static File pasteSrcFile;
    /**
     * 0 means copy and 1 means cut; before anything is set it is 0, the int default.
     */
    private static int pasteMode;

    public static File getDownloadsFolder() {
        return new File(SDCARD, "Download");
    }

    public static File getDocumentsFolder() {
        return new File(SDCARD, "Documents");
    }

    public static File getDcimFolder() {
        return new File(SDCARD, "DCIM");
    }

    public static File getPicturesFolder() {
        return new File(SDCARD, "Pictures");
    }

    public static File getRecyceBin() {
        return new File(SDCARD, "Recycle Bin");
    }

    /**
     * Creates the folder name inside parent, and any missing parent folders.
     *
     * @return true when the folder was created, false when it already existed or could not be made
     */
    public static boolean mkDir(String parent, CharSequence name) {
        return new File(parent, name.toString()).mkdirs();
    }

    /**
     * A file or folder that can't be read is protected.
     */
    public static boolean isProtected(File path) {
        // Also true for a path that doesn't exist, since canRead returns false there.
        return !path.canRead();
    }

    /**
     * The root of the file system, which has no parent, is the root.
     */
    public static boolean isRoot(File dir) {
        // A relative File with a single name part, such as new File("abc"), has no parent either,
        // so it also counts as root.
        return dir.getParentFile() == null;
    }

    /**
     * @param mode 0 to copy, 1 to cut (move)
     */
    public static void setPasteSrcFile(File file, int mode) {
        pasteSrcFile = file;
        pasteMode = mode;
    }

    public static File getFileToPaste() {
        return pasteSrcFile;
    }

    public static int getPasteMode() {
        return pasteMode;
    }

    /**
     * Asks for a path, then lists it in the fragment, in place of the This PC view when it is a folder.
     */
    public static void gotoPath(String current, final FileListFragment fragment, final CancellationCallback callback) {
        final EditText input = new EditText(fragment.mcontext);
        input.setSingleLine();
        input.setText(current);
        new AlertDialog.Builder(fragment.mcontext)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        File dir = new File(input.getText().toString());
                        // Only a readable folder hides This PC and shows the list view; any other
                        // path is still handed to listContents, but the views are not switched.
                        if (dir.isDirectory() && !isProtected(dir)) {
                            fragment.getView().findViewById(R.id.this_pc).setVisibility(View.GONE);
                            fragment.getView().findViewById(R.id.empty_linear_layout).setVisibility(View.VISIBLE);
                        }
                        fragment.listContents(dir);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the cancel button reaches the callback. OK never calls it, and
                        // dismissing the dialog with back or an outside tap calls neither.
                        callback.onCancel();
                    }
                })
                .show();
    }
}
