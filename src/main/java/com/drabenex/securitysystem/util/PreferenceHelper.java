/*
 * Wraps SharedPreferences access by file name and key. Each call opens the named file in private
 * mode, and each put writes one key.
 */
package com.drabenex.securitysystem.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in a named private SharedPreferences file; writes are committed at once.
 */
public class PreferenceHelper {
    private final Context context;

    public PreferenceHelper(Context context) {
        this.context = context;
    }

    /**
     * Looked up on every call, so any file name works without setup.
     */
    private SharedPreferences prefs(String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public String getString(String file, String key, String defValue) {
        return prefs(file).getString(key, defValue);
    }

    public void putString(String file, String key, String value) {
        // commit writes before returning, on the calling thread.
        prefs(file).edit().putString(key, value).commit();
    }

    public boolean getBoolean(String file, String key, boolean defValue) {
        return prefs(file).getBoolean(key, defValue);
    }

    public void putBoolean(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).commit();
    }
}
