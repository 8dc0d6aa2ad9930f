/*
 * Applies a rename result to the rename screen. With -1 it shows a failure toast and closes; with
 * 0 it reports that the name exists and keeps the screen open for another try; any other value
 * hides the keyboard and closes.
 */
package com.drabenex.securitysystem.settings;

import com.drabenex.securitysystem.R;
import com.drabenex.securitysystem.util.AppUtil;
import com.drabenex.securitysystem.util.ToastHelper;

class RenameSaveResult implements Runnable{
	final RenameSaveTask task;
	private final int result;
	RenameSaveResult(RenameSaveTask _task, int _result){
		task = _task;
		result =_result;
	}
	@Override
	public void run() {
		if (-1 == result) {
			new ToastHelper(task.activity,
					task.activity.getString(R.string.revise_name_failed));
			task.activity.finish();
			// Called right after finish, so the closing screen slides out to the right and no
			// enter animation is played.
			task.activity
					.overridePendingTransition(0, R.anim.activity_slide_right_out);
		} else if (result == 0) {
			new ToastHelper(task.activity,
					task.activity.getString(R.string.name_exists));
		} else {
			AppUtil.hideKeyboard(task.activity, task.activity.nameEdit);
			task.activity.finish();
			task.activity
					.overridePendingTransition(0, R.anim.activity_slide_right_out);
		}
	}
}
