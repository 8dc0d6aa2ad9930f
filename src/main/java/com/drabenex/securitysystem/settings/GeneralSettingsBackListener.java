/*
 * Forwards the general settings title bar's back action to the activity's onBackPressed, so it
 * acts like the system back key.
 */
package com.drabenex.securitysystem.settings;

import com.drabenex.securitysystem.widget.OnBackListener;

class GeneralSettingsBackListener implements OnBackListener {
	final GeneralSettingsActivity activity;
	GeneralSettingsBackListener(GeneralSettingsActivity _activity){
		activity = _activity;
	}

	@Override
	public void onBack() {
		activity.onBackPressed();
	}
}
