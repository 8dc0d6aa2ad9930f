/*
 * Routes the settings title bar's back action to the activity's onBackPressed.
 */
package com.drabenex.securitysystem.settings;

import com.drabenex.securitysystem.widget.OnBackListener;

class SettingsBackListener implements OnBackListener {
	final SettingsActivity activity;
	SettingsBackListener(SettingsActivity _activity){
		activity = _activity;
	}
	@Override
	public void onBack() {
		activity.onBackPressed();
	}
}
