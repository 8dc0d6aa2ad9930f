package com.drabenex.securitysystem.widget;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

/**
 * Moves a pull header's top margin by step (negative: up) every 10 ms until it reaches target,
 * sets it there and calls onArrived(). The four header tasks of the two refreshable views.
 */
abstract class HeaderSlideTask extends AsyncTask<Void, Integer, Void> {

	private final View header;
	private final ViewGroup.MarginLayoutParams headerParams;
	private final int step;
	private final int target;

	HeaderSlideTask(View header, ViewGroup.MarginLayoutParams headerParams, int step, int target) {
		this.header = header;
		this.headerParams = headerParams;
		this.step = step;
		this.target = target;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The loop counts on a local copy. The layout params are written only on the main thread,
		// in onProgressUpdate and onPostExecute.
		int topMargin = headerParams.topMargin;
		while (true) {
			topMargin += step;
			// The margin that reaches or passes target is never published; onPostExecute puts the
			// header exactly on target instead. Example: margin -50, step -16, target -120
			// publishes -66, -82, -98 and -114, then sets -120.
			if (topMargin <= target) {
				return null;
			}
			publishProgress(topMargin);
			try {
				// This gives about 100 steps a second. An interrupt only cuts one pause short.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... topMargin) {
		headerParams.topMargin = topMargin[0];
		header.setLayoutParams(headerParams);
	}

	@Override
	protected void onPostExecute(Void result) {
		headerParams.topMargin = target;
		header.setLayoutParams(headerParams);
		onArrived();
	}

	abstract void onArrived();
}
