/*
 * Closes the general settings screen when its sliding layout reports a completed swipe, by calling
 * finish directly rather than going through back handling.
 */
package com.drabenex.securitysystem.settings;

import com.drabenex.securitysystem.widget.OnFinishListener;

class GeneralSettingsFinishListener implements OnFinishListener {
	final GeneralSettingsActivity activity;
	GeneralSettingsFinishListener(GeneralSettingsActivity _activity){
		activity = _activity;
	}
	@Override
	public void onFinish() {
		activity.finish();
	}
}
