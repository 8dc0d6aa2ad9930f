/*
 * When the user confirms deleting a house, starts a new background thread that runs
 * HouseDeleteTask for that house, so the delete runs off the calling thread.
 */
package com.drabenex.securitysystem.settings;

import com.drabenex.securitysystem.database.HouseData;
import com.drabenex.securitysystem.util.ConfirmCallback;

class HouseDeleteConfirmListener implements ConfirmCallback {
	final HouseSettingsActivity activity;
	private final HouseData data;
	HouseDeleteConfirmListener(HouseSettingsActivity _activity, HouseData _data){
		activity = _activity;
		data = _data;
	}

	@Override
	public void onConfirm() {
		new Thread(new HouseDeleteTask(this, data)).start();
	}
}
