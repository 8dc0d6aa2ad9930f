package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update service, which cannot be had here: the call does nothing.
 */
public class UmengUpdateAgent {
    /**
     * Checks nothing, unlike Umeng's, which asks its server for a newer app version.
     */
    public static void update(Context context) {
    }
}
