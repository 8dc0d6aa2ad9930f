package com.drabenex.securitysystem.util;

import com.drabenex.securitysystem.SecurityModel;

/**
 * Drops the in-memory state kept across screens: the model's static action list.
 */
public final class AppCleaner2 {
    private AppCleaner2() {
    }

    public static void clean() {
        SecurityModel.actionItems.clear();
    }
}
