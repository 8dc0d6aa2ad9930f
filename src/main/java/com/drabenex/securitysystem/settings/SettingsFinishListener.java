/*
 * Finishes the settings screen when its sliding layout reports a completed swipe-to-close gesture.
 */
package com.drabenex.securitysystem.settings;

import com.drabenex.securitysystem.widget.OnFinishListener;

class SettingsFinishListener implements OnFinishListener {
	final SettingsActivity activity;
	SettingsFinishListener(SettingsActivity _activity){
		activity = _activity;
	}
	@Override
	public void onFinish() {
		activity.finish();
	}
}
