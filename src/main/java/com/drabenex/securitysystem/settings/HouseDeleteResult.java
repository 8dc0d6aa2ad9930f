/*
 * Delivers a delete outcome to the house settings screen: on success it reloads the house list,
 * and on failure it shows a toast and leaves the list as it was.
 */
package com.drabenex.securitysystem.settings;

import com.drabenex.securitysystem.R;
import com.drabenex.securitysystem.util.ToastHelper;

class HouseDeleteResult implements Runnable{
	final HouseDeleteTask task;
	private final boolean success;
	HouseDeleteResult(HouseDeleteTask _task, boolean _success){
		task = _task;
		success = _success;
	}

	@Override
	public void run() {
		if (success){
			task.owner.activity.refreshHouses();
		}
		else {
			new ToastHelper(task.owner.activity,
					task.owner.activity.getString(R.string.delete_house_failed));
		}
	}
}
