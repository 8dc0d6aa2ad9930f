/*
 * A spinner dialog from dialog_progress that closes on back or from code; it reports only the back
 * case to its listener.
 */
package com.drabenex.securitysystem.util;

import android.app.Dialog;
import android.content.Context;

import com.drabenex.securitysystem.R;

/**
 * A "connecting" dialog with a spinner; back dismisses it and tells the DismissListener.
 */
public class ProgressDialog extends Dialog {
    private DismissListener listener;

    public ProgressDialog(Context context, int style) {
        super(context, style);
        setContentView(R.layout.dialog_progress);
        // Outside taps are ignored, so back is the user's only way out.
        setCanceledOnTouchOutside(false);
    }

    public void setOnBackPressedListener(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        // Replaces the default cancel; the listener is optional and runs after dismissal.
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }
}
