/*
 * Holds one menu button's settings, which SwipeMenuLayout reads when it builds the buttons; unset
 * fields stay 0 or null.
 */
package com.drabenex.securitysystem.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: id, background, icon and width in pixels.
 */
public class SwipeMenuItem {

	private Context context;
	private int id;
	private Drawable background;
	private Drawable icon;
	private int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public Drawable getIcon() {
		return icon;
	}

	/**
	 * Loads the drawable through the stored context, which is used for nothing else.
	 */
	public void setIcon(int resId) {
		this.icon = context.getResources().getDrawable(resId);
	}

	public int getWidth() {
		return width;
	}

	/**
	 * In pixels; each width adds to the row's menu width, so 0 gives a button that takes no space.
	 */
	public void setWidth(int width) {
		this.width = width;
	}
}
