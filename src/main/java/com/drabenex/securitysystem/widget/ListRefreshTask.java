package com.drabenex.securitysystem.widget;

/**
 * Slides the header of a RefreshableListView fully open, then holds it there as refreshing
 * (state 2) and calls onRefresh().
 */
class ListRefreshTask extends HeaderSlideTask {

	final RefreshableListView view;

	ListRefreshTask(RefreshableListView view) {
		// 8 dp up per 10 ms step
		super(view.header, view.headerParams, (int) (view.getResources().getDisplayMetrics().density * -8), 0);
		this.view = view;
	}

	@Override
	void onArrived() {
		// The state and description are set before the listener runs, so onRefresh already sees
		// the view as refreshing.
		view.state = 2;
		view.updateDescription();
		// With no listener set, the header still opens and stays in state 2.
		if (view.listener != null) {
			view.listener.onRefresh();
		}
	}
}
