package com.drabenex.securitysystem.util;

import android.content.Context;

import com.drabenex.securitysystem.SecurityModel;

import java.io.File;

/**
 * Resets the app's stored data (databases, preferences, cache and files) and the in-memory
 * state kept across screens.
 */
public final class AppCleaner {
    private AppCleaner() {
    }

    public static void cleanAppData(Context context) {
        for (String name : context.databaseList()) {
            // Deleted by name, so the files are removed together with their journals.
            context.deleteDatabase(name);
        }
        // Cleared through the API as well, so the copies cached in memory go too.
        String[] prefs = new File(context.getApplicationInfo().dataDir, "shared_prefs").list();
        if (prefs != null) {
            for (String file : prefs) {
                // The preferences name is the file name without ".xml". commit writes
                // synchronously.
                context.getSharedPreferences(file.replaceFirst("\\.xml$", ""), Context.MODE_PRIVATE)
                        .edit().clear().commit();
            }
        }
        // Only their contents are removed; the cache and files folders themselves stay.
        deleteContents(context.getCacheDir());
        deleteContents(context.getFilesDir());
    }

    /** Drops the in-memory state kept across screens: the model's static action list. */
    public static void cleanMemory() {
        // Lists outside the model are not touched.
        SecurityModel.actionItems.clear();
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Children go first so each folder is empty when it is deleted. A plain file lists
                // as null, which ends the recursion.
                deleteContents(file);
                file.delete();
            }
        }
    }
}
