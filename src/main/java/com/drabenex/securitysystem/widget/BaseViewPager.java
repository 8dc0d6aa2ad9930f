package com.drabenex.securitysystem.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Base of the app's view pagers.
 */
public class BaseViewPager extends ViewPager {

	public BaseViewPager(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls the two-argument constructor.
	 */
	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
