package com.drabenex.securitysystem.widget;

/**
 * Slides the header of a RefreshableView fully open, then holds it there as refreshing (state 2)
 * and calls onRefresh().
 */
class RefreshTask extends HeaderSlideTask {

	final RefreshableView view;

	RefreshTask(RefreshableView view) {
		// topMarginOffset is negative: 8 dp up per step until the header rests at margin 0.
		super(view.header, view.headerParams, view.topMarginOffset, 0);
		this.view = view;
	}

	@Override
	void onArrived() {
		// The state and description are set before the listener runs, so onRefresh already sees
		// the view as refreshing.
		view.state = 2;
		view.updateDescription();
		if (view.listener != null) {
			view.listener.onRefresh();
		}
	}
}
