/*
 * Holds one Intent for the whole process, so pick mode can fill in its data and hand that same
 * object back to the caller.
 */
package net.belvavel.fileexplorer;

import android.app.Application;
import android.content.Intent;

public class FileExplorerApp extends Application {
    /**
     * The result handed back to the caller in pick mode; the picked file is set as its data.
     */
    private final Intent fileAttachIntent = new Intent();

    public Intent getFileAttachIntent() {
        return fileAttachIntent;
    }
}
