package com.drabenex.securitysystem.widget;

/**
 * Called when a RefreshableListView starts a refresh.
 */
public interface ListPullCallback {
	/**
	 * Called on the main thread once the header has slid fully open and the state is 2.
	 */
	void onRefresh();
}
