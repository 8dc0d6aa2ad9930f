/*
 * A LinearLayout that draws a growing circle over the clickable child under a finger, clipped to
 * that child's bounds. On a down, dispatchTouchEvent finds that child and startReveal sets the
 * centre, step and end radius. Each dispatchDraw then enlarges the radius and schedules another
 * frame frameDelay ms later, until the radius passes maxRadius and the finger is up. performClick
 * defers the real click by one frame through run.
 */
package com.drabenex.securitysystem.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.drabenex.securitysystem.R;

public class RevealLayout extends LinearLayout implements Runnable {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * An eighth of the target's shorter side, added once per frame.
	 */
	private int radiusStep;
	private int viewWidth;
	private int viewHeight;
	private float centerX;
	private float centerY;
	private int radius;
	private int minSize;
	private int maxSize;
	private boolean touching;
	private boolean revealing;
	View target;
	/**
	 * This layout's screen position, refreshed on each layout and each frame, used to turn screen
	 * positions into layout coordinates.
	 */
	private int[] screenLocation = new int[2];
	private int frameDelay = 40;
	private int maxRadius;

	public RevealLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RevealLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RevealLayout(Context context) {
		super(context);
		init();
	}

	public void init() {
		// Clears the no-draw flag LinearLayout sets by default, so the layout goes through the
		// full draw pass.
		setWillNotDraw(false);
		paint.setColor(getResources().getColor(R.color.reveal_color));
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		getLocationOnScreen(screenLocation);
	}

	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (target == null)
			return;
		if (!revealing)
			return;
		if (viewWidth <= 0)
			return;
		// For a 200 x 40 target, minSize is 40 and the step is 5, so the radius goes 5, 10, 15,
		// 20, 25 and then grows by 20 per frame (45, 65, ...).
		if (radius > minSize / 2) {
			// speed up a little bit when the reveal is almost over
			radius += radiusStep * 4;
		} else {
			radius += radiusStep;
		}
		
		// The target's bounds are converted to layout coordinates so the circle is clipped to that
		// child.
		int[] targetLocation = new int[2];
		getLocationOnScreen(screenLocation);
		target.getLocationOnScreen(targetLocation);
		int top = targetLocation[1] - screenLocation[1];
		int left = targetLocation[0] - screenLocation[0];

		int right = left + target.getMeasuredWidth();
		int bottom = top + target.getMeasuredHeight();
		
		canvas.save();
		
		canvas.clipRect(left, top, right, bottom);
		canvas.drawCircle(centerX, centerY, radius, paint);
		
		canvas.restore();
		
		// Frames continue while the radius is within maxRadius. Past it, a held finger leaves the
		// circle on screen with no new frame. Once the finger lifts, revealing is cleared and one
		// more invalidate redraws without the circle.
		if (radius <= maxRadius) {
			postInvalidateDelayed(frameDelay, left, top, right, bottom);
		} else if (!touching) {
			revealing = false;
			postInvalidateDelayed(frameDelay, left, top, right, bottom);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			Log.e("RevealLayout", "dispatchKeyEvent event == " + event);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Raw coordinates are used because the hit test compares them with screen locations; every
	 * event still goes on to super.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		int touchX = (int) event.getRawX();
		int touchY = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			View viewToReveal = findTouchedView(this, touchX, touchY);
			// Disabled children get no reveal, and the previous target is kept.
			if (viewToReveal != null && viewToReveal.isEnabled()) {
				target = viewToReveal;
				startReveal(event, viewToReveal);
				postInvalidateDelayed(frameDelay);
			}
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			postInvalidateDelayed(frameDelay);
			// The runnable gets this up event and runs one frame later.
			releaseRunnable.event = event;
			postDelayed(releaseRunnable, frameDelay);
			break;
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			postInvalidateDelayed(frameDelay);
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	public View findTouchedView(View parent, int touchX, int touchY) {
		// The first clickable touchable containing the point wins, in the order getTouchables
		// returns.
		for (View child : parent.getTouchables()) {
			if (isPointInside(child, touchX, touchY)) {
				return child;
			}
		}
		return null;
	}

	public boolean isPointInside(View touchedView, int touchX, int touchY) {
		int[] screenLocation = new int[2];
		touchedView.getLocationOnScreen(screenLocation);
		int top = screenLocation[1];
		int left = screenLocation[0];
		int right = left + touchedView.getMeasuredWidth();
		int bottom = top + touchedView.getMeasuredHeight();
		// Bounds are inclusive and use measured size, so a touch exactly on the right or bottom
		// edge counts.
		return (touchedView.isClickable() && touchY >= top && touchY <= bottom && touchX >= left && touchX <= right);
	}

	public void startReveal(MotionEvent event, View originView) {
		centerX = event.getX();
		centerY = event.getY();
		viewWidth = originView.getMeasuredWidth();
		viewHeight = originView.getMeasuredHeight();
		minSize = Math.min(viewWidth, viewHeight);
		maxSize = Math.max(viewWidth, viewHeight);
		// Each new down restarts the circle from zero at the new centre.
		radius = 0;
		radiusStep = minSize / 8;
		touching = true;
		revealing = true;
		int[] originLocation = new int[2];
		originView.getLocationOnScreen(originLocation);
		// centerX and centerY are relative to this layout. Subtracting the target's left and top
		// gives the touch point within the target, and maxRadius is the distance to its farthest
		// side. A target 200 px wide and 40 px high touched 50 px in gives 150.
		int originViewLeft = originLocation[0] - screenLocation[0];
		int localCenterX = (int) centerX - originViewLeft;
		int localCenterY = (int) centerY - (originLocation[1] - screenLocation[1]);
		maxRadius = Math.max(Math.max(localCenterX, viewWidth - localCenterX),
				Math.max(localCenterY, viewHeight - localCenterY));
	}

	public boolean performClick() {
		// The click is posted one frame later and reported as handled at once; run then performs
		// the real click through LinearLayout.
		postDelayed(this, frameDelay);
		return true;
	}

	public void run() {
		super.performClick();
	}

	private RevealRunnable releaseRunnable = new RevealRunnable(this);

}
