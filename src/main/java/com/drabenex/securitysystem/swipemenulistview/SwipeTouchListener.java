package com.drabenex.securitysystem.swipemenulistview;

/**
 * Told when a row's menu opens or closes, and when one of its items is tapped. Returning false
 * from onMenuItemSelected closes the menu.
 */
public interface SwipeTouchListener {
	/**
	 * Return true to keep the menu open. index is the item's place in menu.
	 */
	boolean onMenuItemSelected(int position, SwipeMenu menu, int index);

	void onSwipeOpen(int position);

	void onSwipeClose(int position);
}
