package com.drabenex.securitysystem.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 解决ScrollView滑动冲突
 */
public class ResolveSlidingView extends ScrollView {
	
	float downX=0;
	float downY=0;
	
	public ResolveSlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		// Down is never intercepted, so children always receive it, but ScrollView sees it to
		// track the drag. A move is taken only when ScrollView would take it and the drag is
		// mostly vertical: dx 30 with dy 10 stays with the child.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX=ev.getX();
			downY=ev.getY();
			super.onInterceptTouchEvent(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			if(super.onInterceptTouchEvent(ev)){
				float dx=ev.getX()-downX;
				float dy=ev.getY()-downY;
				if(Math.abs(dy)>Math.abs(dx)){
					return true;
				}
			}
			break;

		default:
			break;
		}
		
		return false;
	}

	
}
