/*
 * Finishes the house settings screen when its sliding layout signals a completed swipe-to-close
 * gesture.
 */
package com.drabenex.securitysystem.settings;

import com.drabenex.securitysystem.widget.OnFinishListener;

class HouseSettingsFinishListener implements OnFinishListener {
	final HouseSettingsActivity activity;
	HouseSettingsFinishListener(HouseSettingsActivity _activity){
		activity = _activity;
	}
	@Override
	public void onFinish() {
		activity.finish();
	}
}
