package com.drabenex.securitysystem.util;

import android.util.Log;

/**
 * The app's logger: one shared instance writing to android.util.Log under one tag.
 */
public class DebugLog {
    /**
     * One tag for all messages, so logcat can filter the app by it.
     */
    private static final String TAG = "SecuritySystem";
    private static final DebugLog instance = new DebugLog();

    public static DebugLog getInstance() {
        return instance;
    }

    public void debug(String msg) {
        Log.d(TAG, msg);
    }

    public void info(String msg) {
        Log.i(TAG, msg);
    }

    public void warn(String msg) {
        Log.w(TAG, msg);
    }

    public void error(String msg) {
        Log.e(TAG, msg);
    }
}
