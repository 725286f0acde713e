/*
 * Each getter reads the stored value on every call and falls back to a fixed default when the key
 * was never written; nothing here writes settings.
 */
package net.belvavel.fileexplorer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * The explorer's settings, read from the default shared preferences.
 */
public class PreferenceHelper {
    private final SharedPreferences prefs;

    public PreferenceHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The folder of drive "C:".
     */
    public File getStartDir() {
        // Without a stored value this is Util.SDCARD. The string is used as given, so a folder
        // that doesn't exist still yields a File.
        return new File(prefs.getString("startDir", Util.SDCARD));
    }

    public boolean focusOnParent() {
        return prefs.getBoolean("focusOnParent", true);
    }

    public boolean isEulaAccepted() {
        return prefs.getBoolean("eulaAccepted", false);
    }
}
