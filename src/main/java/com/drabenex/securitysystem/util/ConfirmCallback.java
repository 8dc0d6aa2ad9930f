package com.drabenex.securitysystem.util;

/**
 * Told when the user confirms a ConfirmDialog.
 */
public interface ConfirmCallback {
    /**
     * Called after the dialog is dismissed.
     */
    void onConfirm();
}
