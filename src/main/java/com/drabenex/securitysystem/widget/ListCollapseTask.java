package com.drabenex.securitysystem.widget;

/**
 * Slides the header of a RefreshableListView back out of sight, then marks it idle (state 3).
 */
class ListCollapseTask extends HeaderSlideTask {

	final RefreshableListView view;

	/**
	 * The step is density times -8, cut to an int: on a 1.5 density screen it is -12 px.
	 */
	ListCollapseTask(RefreshableListView view) {
		// 8 dp up per 10 ms step
		super(view.header, view.headerParams, (int) (view.getResources().getDisplayMetrics().density * -8),
				view.hideHeaderHeight);
		this.view = view;
	}

	@Override
	void onArrived() {
		view.state = 3;
	}
}
