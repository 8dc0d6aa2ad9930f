/*
 * Keeps the rename controls in step with the typed name after each edit. The clear button shows
 * only while the text is non-empty. Save is enabled only when the text is non-empty and differs
 * exactly from the current house name: with the current name Home, typing Home disables save and
 * Home2 enables it.
 */
package com.drabenex.securitysystem.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class RenameTextWatcher implements TextWatcher {
	final RenameActivity activity;
	RenameTextWatcher(RenameActivity _activity){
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
		if ("".equals(editable.toString())) {
			activity.cleanButton.setVisibility(View.GONE);

		} else {
			activity.cleanButton.setVisibility(View.VISIBLE);

		}
		if (activity.house.getHouseName().equals(editable.toString())
				|| "".equals(editable.toString())) {
			activity.saveView.setEnabled(false);

		} else {
			activity.saveView.setEnabled(true);

		}
	}
}
