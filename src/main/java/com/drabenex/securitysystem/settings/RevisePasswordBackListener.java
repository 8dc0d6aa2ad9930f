/*
 * Routes the password screen's title bar back action to onBackPressed, which hides the keyboard
 * before closing.
 */
package com.drabenex.securitysystem.settings;

import com.drabenex.securitysystem.widget.OnBackListener;

class RevisePasswordBackListener implements OnBackListener {
	final RevisePasswordActivity activity;
	RevisePasswordBackListener(RevisePasswordActivity _activity){
		activity = _activity;
	}

	@Override
	public void onBack() {
		activity.onBackPressed();
	}
}
