package com.drabenex.securitysystem.swipemenulistview;

/**
 * Told the direction a row is being swiped in, so an enclosing sliding layout leaves that swipe
 * to the list.
 */
public interface SwipeScrollListener {
	/**
	 * Gets -1 for left, 1 for right, and 0 when a swipe gesture ends.
	 */
	void onScrollDirection(int direction);
}
