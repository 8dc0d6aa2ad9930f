/*
 * Routes the house settings title bar's back action to the activity's onBackPressed.
 */
package com.drabenex.securitysystem.settings;

import com.drabenex.securitysystem.widget.OnBackListener;

class HouseSettingsBackListener implements OnBackListener {
	final HouseSettingsActivity activity;
	HouseSettingsBackListener(HouseSettingsActivity _activity){
		activity = _activity;
	}

	@Override
	public void onBack() {
		activity.onBackPressed();
	}
}
