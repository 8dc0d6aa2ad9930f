package com.drabenex.securitysystem.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.drabenex.securitysystem.R;

/**
 * An on/off switch: a tap toggles it, and its thumb can be dragged to either side.
 */
public class SlideSwitch extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();
	private boolean checked = false;
	// thumb position, 0 (off) to 1 (on)
	private float position = 0;
	private float downX;
	private float lastX;
	private boolean dragging;
	private int touchSlop;
	private SlideListener slideListener;

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSlideListener(SlideListener listener) {
		slideListener = listener;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Moves the thumb to the given side; a change of state is reported through onSwitchChanged.
	 */
	public void setChecked(boolean checked) {
		// The thumb snaps to its side even when the state is unchanged, which is how a cancelled
		// or short drag is undone.
		position = checked ? 1 : 0;
		invalidate();
		// Only a real change is reported, so setting the current state again calls no listener.
		if (this.checked != checked) {
			this.checked = checked;
			if (slideListener != null) {
				slideListener.onSwitchChanged(this, checked);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 50 by 30 dp unless the parent's measure spec requires otherwise.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float radius = h / 2;
		rect.set(0, 0, getWidth(), h);
		paint.setColor(checked ? getResources().getColor(R.color.system_ui_color) : Color.LTGRAY);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.WHITE);
		// The thumb centre runs from radius to width minus radius. On a 150x90 px switch that is
		// 45 to 105.
		float cx = radius + position * (getWidth() - h);
		// The thumb's radius is a tenth of the height smaller than the track's, leaving that gap
		// around it.
		canvas.drawCircle(cx, radius, radius - h / 10, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The parent (a SlidingFinishLayout) must not take this gesture as its swipe.
			getParent().requestDisallowInterceptTouchEvent(true);
			downX = lastX = event.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves inside the touch slop count as a tap, not a drag.
			if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				float dx = event.getX() - lastX;
				if (dx != 0 && slideListener != null) {
					slideListener.onSlide(dx > 0 ? 1 : -1);
				}
				// Dragging the full track (width minus height) takes the thumb from one end to the
				// other. The result is clamped to 0..1.
				position = Math.max(0, Math.min(1, position + dx / (getWidth() - getHeight())));
				lastX = event.getX();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The end of the drag is reported before the final state is set.
			if (dragging && slideListener != null) {
				slideListener.onSlide(0);
			}
			// A tap toggles, a drag settles on the nearer side, a cancel keeps the state.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				setChecked(dragging ? position > 0.5f : !checked);
			} else {
				setChecked(checked);
			}
			dragging = false;
			break;
		}
		// Every touch is taken, so the whole gesture comes here after the down.
		return true;
	}
}
