package com.drabenex.securitysystem.settings;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the new-password field. Once a typed value reaches 6 bytes, focus moves to the confirm
 * field.
 */
class NewPasswordTextWatcher implements TextWatcher {
	final RevisePasswordActivity activity;
	NewPasswordTextWatcher(RevisePasswordActivity _activity){
		activity = _activity;
	}
	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Runs on every edit at or above 6 bytes. selectAll makes the next typing replace any text
		// already in the confirm field.
		if (editable.toString().getBytes().length >= 6) {
			activity.confirmPasswordEdit.selectAll();
			activity.confirmPasswordEdit.requestFocus();
		}
	}
}
