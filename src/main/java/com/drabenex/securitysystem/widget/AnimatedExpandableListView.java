package com.drabenex.securitysystem.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups open and close with a short height animation of their children.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	static final int DURATION = 200;

	private ExpandableBaseAdapter adapter;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Other adapter types get plain, unanimated expand and collapse.
		this.adapter = adapter instanceof ExpandableBaseAdapter ? (ExpandableBaseAdapter) adapter : null;
	}

	/**
	 * Expands the group; its children grow in from the top as they are laid out.
	 */
	public boolean expandGroupAnimated(int groupPosition) {
		if (adapter != null && !isGroupExpanded(groupPosition)) {
			// Set only when the group is closed.
			adapter.expandingGroup = groupPosition;
		}
		return expandGroup(groupPosition);
	}

	/**
	 * Shrinks the shown children of the group to the top, then collapses it.
	 */
	public boolean collapseGroupAnimated(final int groupPosition) {
		Animation animation = null;
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			// Maps each shown view to its group and child.
			long position = getExpandableListPosition(first + i);
			if (getPackedPositionType(position) == PACKED_POSITION_TYPE_CHILD
					&& getPackedPositionGroup(position) == groupPosition) {
				// Scales the height from 1 to 0 about the top edge.
				animation = new ScaleAnimation(1, 1, 1, 0);
				animation.setDuration(DURATION);
				// Every child gets its own animation, and only the last one gets the listener.
				// They share one duration, so they end together.
				getChildAt(i).startAnimation(animation);
			}
		}
		if (animation == null) {
			// With no shown children, the group collapses at once.
			return collapseGroup(groupPosition);
		}
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation a) {
			}

			public void onAnimationRepeat(Animation a) {
			}

			public void onAnimationEnd(Animation a) {
				collapseGroup(groupPosition);
			}
		});
		// Returns true before the group is collapsed, and the result of collapseGroup is lost.
		return true;
	}
}
