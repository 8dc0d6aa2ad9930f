package com.drabenex.securitysystem.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast as soon as it is created.
 */
public class ToastHelper {
    public ToastHelper(Context context, String text) {
        // Shown at once, so callers need no show().
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
