/*
 * On a completed swipe-to-close, hides the keyboard through the old-password field and then
 * finishes the screen directly, without calling onBackPressed.
 */
package com.drabenex.securitysystem.settings;

import com.drabenex.securitysystem.util.AppUtil;
import com.drabenex.securitysystem.widget.OnFinishListener;

class RevisePasswordFinishListener implements OnFinishListener {
	final RevisePasswordActivity activity;
	RevisePasswordFinishListener(RevisePasswordActivity _activity){
		activity = _activity;
	}

	@Override
	public void onFinish() {
		AppUtil.hideKeyboard(activity, activity.oldPasswordEdit);
		activity.finish();
	}
}
