package com.drabenex.securitysystem.util;

/**
 * Told when the user backs out of a ProgressDialog.
 */
public interface DismissListener {
    /**
     * Called after the dialog is dismissed, only for the back key.
     */
    void onCancel();
}
