package com.drabenex.securitysystem.settings;

import com.drabenex.securitysystem.SecurityActivity;
import com.drabenex.securitysystem.database.HouseData;

class HouseDeleteTask implements Runnable {
	final HouseDeleteConfirmListener owner;
	HouseDeleteTask(HouseDeleteConfirmListener _owner, HouseData _data){
		owner = _owner;
		data = _data;
	}
	
	private final HouseData data;
	@Override
	public void run() {
		// The call to deleteHouse runs off the UI thread. If the activity reference has been
		// cleared, this line throws.
		boolean result = ((SecurityActivity) owner.activity.app.getActivityRef().get())
				.deleteHouse(data);
		// The result is posted back through mainThreadPoster, so the UI update runs on that
		// handler's thread.
		owner.activity.mainThreadPoster.post(new HouseDeleteResult(this,result));
	}
}
