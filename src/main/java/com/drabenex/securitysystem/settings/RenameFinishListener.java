/*
 * On a completed swipe-to-close, hides the soft keyboard tied to the name field first, so it does
 * not stay up after the rename screen finishes.
 */
package com.drabenex.securitysystem.settings;

import com.drabenex.securitysystem.util.AppUtil;
import com.drabenex.securitysystem.widget.OnFinishListener;

class RenameFinishListener implements OnFinishListener {
	final RenameActivity activity;
	RenameFinishListener(RenameActivity _activity){
		activity = _activity;
	}

	@Override
	public void onFinish() {
		AppUtil.hideKeyboard(activity, activity.nameEdit);
		activity.finish();
	}
}
