/*
 * Sends the rename screen's title bar back action to the activity's onBackPressed.
 */
package com.drabenex.securitysystem.settings;

import com.drabenex.securitysystem.widget.OnBackListener;

class RenameBackListener implements OnBackListener {
	final RenameActivity activity;
	RenameBackListener(RenameActivity _activity){
		activity = _activity;
	}

	@Override
	public void onBack() {
		activity.onBackPressed();
	}
}
