package com.drabenex.securitysystem.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown, left to right, behind one row of a SwipeMenuListView.
 */
public class SwipeMenu {

	/**
	 * getMenuItems hands out this list itself, so changes made through it reach the menu.
	 */
	private List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
