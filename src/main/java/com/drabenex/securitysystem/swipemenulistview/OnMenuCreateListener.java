package com.drabenex.securitysystem.swipemenulistview;

/**
 * Fills the swipe menu of each new row.
 */
public interface OnMenuCreateListener {
	/**
	 * Called once for each new row, with an empty menu. Recycled rows keep the menu they were made
	 * with.
	 */
	void create(SwipeMenu menu);
}
