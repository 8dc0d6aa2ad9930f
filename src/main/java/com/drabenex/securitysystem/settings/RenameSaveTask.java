package com.drabenex.securitysystem.settings;

import com.drabenex.securitysystem.SecurityActivity;
import com.drabenex.securitysystem.SecurityApplication;
import com.drabenex.securitysystem.database.HouseData;

/**
 * Runs off the UI thread. It builds the renamed house from the edited name, keeping the QR info
 * and remark.
 */
class RenameSaveTask implements Runnable {

	final RenameActivity activity;
	RenameSaveTask(RenameActivity _activity){
		activity = _activity;
	}

	@Override
	public void run() {

		HouseData data = new HouseData(
				activity.nameEdit.getText().toString(),
				activity.house.getQrInfo(),
				activity.house.getRemark());
		int result = ((SecurityActivity)
				((SecurityApplication) activity.
						getApplication()).getActivityRef().get())
				.getModel().renameHouse(data);
		// The result is posted back through mainThreadPoster so the UI work runs on that
		// handler's thread.
		activity.mainThreadPoster.post(new RenameSaveResult(this,result));
	}
}
