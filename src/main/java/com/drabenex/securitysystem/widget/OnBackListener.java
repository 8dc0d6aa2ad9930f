package com.drabenex.securitysystem.widget;

/**
 * Called when the back button of a TitleView is pressed.
 */
public interface OnBackListener {
	/**
	 * Called from the back button's click. With no listener set, a press does nothing.
	 */
	void onBack();
}
