/*
 * Watches the old-password field and starts a password change once enough has been typed. Text of
 * at least six bytes is compared with the saved password. On a match, changePassword runs at once
 * if the new and confirm fields are both six characters and equal; otherwise focus moves to the
 * new field. On a mismatch, a toast appears and the old text is selected.
 */
package com.drabenex.securitysystem.settings;

import android.text.Editable;
import android.text.TextWatcher;

import com.drabenex.securitysystem.R;
import com.drabenex.securitysystem.util.ToastHelper;

class RevisePasswordTextWatcher implements TextWatcher {
	final RevisePasswordActivity activity;
	RevisePasswordTextWatcher(RevisePasswordActivity _activity){
		activity = _activity;
	}
	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		activity.logger.debug("beforeTextChanged");

	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Counts bytes in the default charset, so with UTF-8 two three-byte characters already
		// reach 6, while ASCII digits count one byte each.
		int length = editable.toString().getBytes().length;
		if (length >= 6) {
			if (editable.toString().equals(activity.savedPassword)) {
				activity.logger.info("OriginalPassword:"
						+ length);
				if (activity.newPasswordEdit.getText().toString().length() == 6
						&& activity.confirmPasswordEdit.getText().toString()
							.length() == 6
						&& activity.newPasswordEdit.getText().toString()
							.equals(activity.confirmPasswordEdit.getText().toString())){
					activity.changePassword();
				}
				else {
					activity.newPasswordEdit.selectAll();
					activity.newPasswordEdit.requestFocus();
				}

			} else {
				new ToastHelper(activity,
						activity.getString(R.string.original_password_error));
				activity.oldPasswordEdit.selectAll();
			}

		}
	}
}
