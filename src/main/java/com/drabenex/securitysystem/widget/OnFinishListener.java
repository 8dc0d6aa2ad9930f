package com.drabenex.securitysystem.widget;

/**
 * Called when a SlidingFinishLayout has been swiped out.
 */
public interface OnFinishListener {
	/**
	 * Called on the main thread after the slide-out ends, never after a slide back.
	 */
	void onFinish();
}
