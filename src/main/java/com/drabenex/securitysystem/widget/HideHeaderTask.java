package com.drabenex.securitysystem.widget;

/**
 * Slides the header of a RefreshableView back out of sight, then marks the refresh done (state 3).
 */
class HideHeaderTask extends HeaderSlideTask {

	final RefreshableView view;

	HideHeaderTask(RefreshableView view) {
		// Each step moves the margin by topMarginOffset until it is hideHeaderHeight.
		super(view.header, view.headerParams, view.topMarginOffset, view.hideHeaderHeight);
		this.view = view;
	}

	@Override
	void onArrived() {
		view.state = 3;
	}
}
