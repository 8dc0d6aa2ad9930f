package com.drabenex.securitysystem.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * RevealLayout's release, run one frame after the up event. The up event itself is passed on at
 * once, so the touched view performs its own click; a release outside that view drops the reveal.
 */
class RevealRunnable implements Runnable {

	final RevealLayout layout;
	MotionEvent event;

	RevealRunnable(RevealLayout layout) {
		this.layout = layout;
	}

	public void run() {
		View target = layout.target;
		// Raw coordinates are screen-based, so the test does not depend on where the layout sits.
		// event must be set before this runs whenever a target is held.
		if (target != null && !layout.isPointInside(target, (int) event.getRawX(), (int) event.getRawY())) {
			layout.target = null;
			layout.invalidate();
		}
	}
}
