package com.drabenex.securitysystem.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main looper: worker threads post their UI work to it.
 */
public class MainThreadHandler extends Handler {
    public MainThreadHandler() {
        // Bound to the main looper whichever thread creates it.
        super(Looper.getMainLooper());
    }
}
