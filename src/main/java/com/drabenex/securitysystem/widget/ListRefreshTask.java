package com.drabenex.securitysystem.widget;

import android.os.AsyncTask;

/**
 * Slides the header of a RefreshableListView fully open, then holds it there as refreshing
 * (state 2) and calls onRefresh().
 */
class ListRefreshTask extends AsyncTask<Void, Integer, Void> {

	final RefreshableListView view;
	// 8 dp up per 10 ms step
	private final int step;

	ListRefreshTask(RefreshableListView view) {
		this.view = view;
		step = (int) (view.getResources().getDisplayMetrics().density * 8);
	}

	@Override
	protected Void doInBackground(Void... params) {
		int topMargin = view.headerParams.topMargin;
		while (true) {
			topMargin -= step;
			if (topMargin <= 0) {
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
		view.headerParams.topMargin = 0;
		view.header.setLayoutParams(view.headerParams);
		view.state = 2;
		view.updateDescription();
		if (view.listener != null) {
			view.listener.onRefresh();
		}
	}
}
