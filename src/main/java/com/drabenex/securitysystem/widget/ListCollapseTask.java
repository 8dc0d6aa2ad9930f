package com.drabenex.securitysystem.widget;

import android.os.AsyncTask;

/**
 * Slides the header of a RefreshableListView back out of sight, then marks it idle (state 3).
 */
class ListCollapseTask extends AsyncTask<Void, Integer, Void> {

	final RefreshableListView view;
	// 8 dp up per 10 ms step
	private final int step;

	ListCollapseTask(RefreshableListView view) {
		this.view = view;
		step = (int) (view.getResources().getDisplayMetrics().density * 8);
	}

	@Override
	protected Void doInBackground(Void... params) {
		int topMargin = view.headerParams.topMargin;
		while (true) {
			topMargin -= step;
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
