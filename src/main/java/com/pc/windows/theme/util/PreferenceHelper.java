/*
 * Reads a few file-browser settings from the default SharedPreferences and uses defaults when a
 * key is unset.
 */
package com.pc.windows.theme.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

public class PreferenceHelper {
    private final SharedPreferences prefs;

    public PreferenceHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean focusOnParent() {
        // Defaults to true when the key was never written.
        return prefs.getBoolean("focusOnParent", true);
    }

    // No EULA screen exists, so the listing is never held back.
    public boolean isEulaAccepted() {
        return prefs.getBoolean("eulaAccepted", true);
    }

    /**
     * Always the primary external storage root; no stored setting is read.
     */
    public File getStartDir() {
        return Environment.getExternalStorageDirectory();
    }
}
