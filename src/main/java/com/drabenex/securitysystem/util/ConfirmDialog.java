/*
 * Builds a confirmation dialog from dialog_confirm, fills in the message, wires both buttons to
 * onClick and shows itself in the constructor, so callers only construct it.
 */
package com.drabenex.securitysystem.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drabenex.securitysystem.R;

/**
 * A message with OK and Cancel, shown at once; OK calls the ConfirmCallback, both dismiss it.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private final ConfirmCallback callback;

    public ConfirmDialog(Context context, int style, String message, ConfirmCallback callback) {
        super(context, style);
        this.callback = callback;
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
        findViewById(R.id.btn_dialog_ok).setOnClickListener(this);
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
        show();
    }

    @Override
    public void onClick(View view) {
        // Either button dismisses first; only OK then calls the callback, once the dialog is gone.
        dismiss();
        if (view.getId() == R.id.btn_dialog_ok) {
            callback.onConfirm();
        }
    }
}
