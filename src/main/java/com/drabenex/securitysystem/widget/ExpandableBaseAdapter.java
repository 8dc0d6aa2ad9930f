package com.drabenex.securitysystem.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseExpandableListAdapter;

/**
 * Adapter of an AnimatedExpandableListView: subclasses give the children through
 * getChildItemCount / getChildItemView, and the children of a group being expanded grow in.
 */
public abstract class ExpandableBaseAdapter extends BaseExpandableListAdapter {

	// group whose children grow in when next shown, -1 for none
	int expandingGroup = -1;

	public abstract int getChildItemCount(int groupPosition);

	public abstract View getChildItemView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent);

	@Override
	public int getChildrenCount(int groupPosition) {
		return getChildItemCount(groupPosition);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = getChildItemView(groupPosition, childPosition, isLastChild, convertView, parent);
		// Every child of the expanding group scales in vertically, from zero height to full, over
		// AnimatedExpandableListView.DURATION.
		if (groupPosition == expandingGroup) {
			Animation animation = new ScaleAnimation(1, 1, 0, 1);
			animation.setDuration(AnimatedExpandableListView.DURATION);
			view.startAnimation(animation);
			// The mark is cleared on the last child, so later rebinds of the same group show
			// without the animation. If the last child is never bound, the mark stays.
			if (isLastChild) {
				expandingGroup = -1;
			}
		}
		return view;
	}
}
