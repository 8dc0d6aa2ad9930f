package com.drabenex.securitysystem.settings;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the confirm-password field. Once a typed value reaches 6 bytes, the change is tried.
 */
class ConfirmPasswordTextWatcher implements TextWatcher {
	final RevisePasswordActivity activity;
	ConfirmPasswordTextWatcher(RevisePasswordActivity _activity){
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
		// Counts bytes in the default charset, not characters. For example, "abc中" is 4 characters
		// but 6 bytes in UTF-8. Every edit at or above 6 bytes calls changePassword again.
		if (editable.toString().getBytes().length >= 6) {
			activity.changePassword();
		}
	}
}
