/*
 * A pager that, while locked is true, consumes every touch at dispatch and in onTouchEvent, so
 * neither paging nor its children react. Otherwise each touch goes to the base pager unchanged.
 */
package com.drabenex.securitysystem.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PlayerPager extends BaseViewPager {
	
	private boolean locked = false;
	
	public PlayerPager(Context context) {
		super(context);
	}
	
	public PlayerPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(locked) {
			return true;
		}else {
			return super.dispatchTouchEvent(event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(locked) {
			return true;
		}else {
			return super.onTouchEvent(event);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
}
