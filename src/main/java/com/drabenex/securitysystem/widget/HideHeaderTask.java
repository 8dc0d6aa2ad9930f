package com.drabenex.securitysystem.widget;

import android.os.AsyncTask;

/**
 * Slides the header of a RefreshableView back out of sight, then marks the refresh done (state 3).
 */
class HideHeaderTask extends AsyncTask<Void, Integer, Void> {

	final RefreshableView view;

	HideHeaderTask(RefreshableView view) {
		this.view = view;
	}

	@Override
	protected Void doInBackground(Void... params) {
		int topMargin = view.headerParams.topMargin;
		while (true) {
			topMargin += view.topMarginOffset;
			if (topMargin <= view.hideHeaderHeight) {
				return null;
			}
			publishProgress(topMargin);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... topMargin) {
		view.headerParams.topMargin = topMargin[0];
		view.header.setLayoutParams(view.headerParams);
	}

	@Override
	protected void onPostExecute(Void result) {
		view.headerParams.topMargin = view.hideHeaderHeight;
		view.header.setLayoutParams(view.headerParams);
		view.state = 3;
	}
}
