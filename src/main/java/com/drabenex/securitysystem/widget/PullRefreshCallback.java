package com.drabenex.securitysystem.widget;

/**
 * Events of a RefreshableView: a refresh starts, the pull moved by a distance, or the pull was
 * released without a refresh.
 */
public interface PullRefreshCallback {
	/**
	 * Called once the header has slid fully open and the state is 2.
	 */
	void onRefresh();

	void onScroll(float distance);

	void onPullRelease();
}
