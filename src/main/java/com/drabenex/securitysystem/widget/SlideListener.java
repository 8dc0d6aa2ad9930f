package com.drabenex.securitysystem.widget;

import android.view.View;

/**
 * Events of a SlideSwitch: its state changed, or its thumb is dragged (direction as in
 * SlidingFinishLayout.setScrollDirection).
 */
public interface SlideListener {
	void onSwitchChanged(View view, boolean open);

	/**
	 * direction is 1 for a move right, -1 for left, and 0 when the drag ends.
	 */
	void onSlide(int direction);
}
