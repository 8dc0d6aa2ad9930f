package com.drabenex.securitysystem.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * Root of a sub-screen: a rightward swipe slides it out and calls OnFinishListener.onFinish().
 */
public class SlidingFinishLayout extends RelativeLayout implements Runnable {

	private Scroller scroller;
	private int touchSlop;
	private float downX;
	private float downY;
	private float lastX;
	private boolean sliding;
	private boolean finishing;
	// 0: no child scrolls; otherwise the direction a child is scrolling (1 right, -1 left)
	private int scrollDirection = 0;
	private OnFinishListener onFinishListener;

	public SlidingFinishLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnFinishListener(OnFinishListener listener) {
		onFinishListener = listener;
	}

	/**
	 * A child reports that it is scrolling horizontally (0 when it stops): while it does, this
	 * layout takes no swipe. Each new touch clears it.
	 */
	public void setScrollDirection(int direction) {
		scrollDirection = direction;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getRawX();
			downY = ev.getRawY();
			// A report left from the last gesture must not block this one.
			scrollDirection = 0;
			sliding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes a rightward move past the touch slop that is more horizontal than vertical.
			float dx = ev.getRawX() - downX;
			if (scrollDirection == 0 && !finishing && dx > touchSlop && dx > Math.abs(ev.getRawY() - downY)) {
				sliding = true;
				// lastX restarts here, so the content does not jump by the slop distance already
				// moved.
				lastX = ev.getRawX();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Touches that no child takes can start a swipe on the layout itself.
			if (!sliding) {
				float dx = event.getRawX() - downX;
				// Until a swipe starts, moves are consumed without scrolling.
				if (scrollDirection != 0 || finishing || dx <= touchSlop || dx <= Math.abs(event.getRawY() - downY)) {
					return true;
				}
				sliding = true;
			}
			// The content follows the finger, never further left than its own place.
			int x = getScrollX() - (int) (event.getRawX() - lastX);
			scrollTo(Math.min(x, 0), 0);
			lastX = event.getRawX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (sliding) {
				sliding = false;
				// Past a third of the width the screen slides out; otherwise it slides back.
				if (-getScrollX() > getWidth() / 3) {
					finishing = true;
					// Slides to -width, fully out on the right, in 300 ms. A 1080 px layout must
					// be dragged past 360 px for this.
					scroller.startScroll(getScrollX(), 0, -getWidth() - getScrollX(), 0, 300);
				} else {
					// Slides back to 0 in 200 ms.
					scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 200);
				}
				// run() then steps the scroller frame by frame.
				post(this);
			}
			break;
		}
		return true;
	}

	/**
	 * One step of the slide out or back, repeated every frame until the slide ends.
	 */
	public void run() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			// Posts about one step per 16 ms frame.
			postDelayed(this, 16);
		} else if (finishing) {
			// Cleared before the callback, so a new swipe is allowed again afterwards.
			finishing = false;
			if (onFinishListener != null) {
				onFinishListener.onFinish();
			}
		}
	}
}
