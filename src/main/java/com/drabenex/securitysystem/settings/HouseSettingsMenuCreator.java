/*
 * Builds the swipe menu for a house row: an edit item is added first, then a delete item. Each
 * item has its own background and icon, and a width of 70 dip converted to pixels for the current
 * screen. The two items carry the ids swipe_edit and swipe_delete, and these ids are what tells
 * them apart.
 */
package com.drabenex.securitysystem.settings;

import com.drabenex.securitysystem.R;
import com.drabenex.securitysystem.swipemenulistview.OnMenuCreateListener;
import com.drabenex.securitysystem.swipemenulistview.SwipeMenu;
import com.drabenex.securitysystem.swipemenulistview.SwipeMenuItem;
import com.drabenex.securitysystem.util.AppUtil;
import com.drabenex.securitysystem.util.BitmapUtil;

class HouseSettingsMenuCreator implements OnMenuCreateListener {
	final HouseSettingsActivity activity;
	HouseSettingsMenuCreator(HouseSettingsActivity _activity){
		activity = _activity;
	}
	@Override
	public void create(SwipeMenu menu) {

		SwipeMenuItem revise = new SwipeMenuItem(activity);
		revise.setId(R.id.swipe_edit);
		revise.setBackground(BitmapUtil.getDrawable(activity,
				R.drawable.bg_house_rename));
		revise.setWidth(AppUtil.dipToPx(activity.getResources(), 70.0F));
		revise.setIcon(R.drawable.ic_edit);
		menu.addMenuItem(revise);

		SwipeMenuItem delete = new SwipeMenuItem(activity);
		delete.setId(R.id.swipe_delete);
		delete.setBackground(BitmapUtil.getDrawable(activity,
				R.drawable.bg_house_delete));
		delete.setWidth(AppUtil.dipToPx(activity.getResources(), 70.0F));
		delete.setIcon(R.drawable.ic_delete);
		menu.addMenuItem(delete);
		
	}
}
