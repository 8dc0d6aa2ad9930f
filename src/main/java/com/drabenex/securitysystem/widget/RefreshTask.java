package com.drabenex.securitysystem.widget;

import android.os.AsyncTask;

/**
 * Slides the header of a RefreshableView fully open, then holds it there as refreshing (state 2)
 * and calls onRefresh().
 */
class RefreshTask extends AsyncTask<Void, Integer, Void> {

	final RefreshableView view;

	RefreshTask(RefreshableView view) {
		this.view = view;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// topMarginOffset is negative: each 10 ms step moves the header up by 8 dp until it
		// rests at margin 0.
		int topMargin = view.headerParams.topMargin;
		while (true) {
			topMargin += view.topMarginOffset;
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
