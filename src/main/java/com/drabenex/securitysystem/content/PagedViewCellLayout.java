/*
 * Base container for pages whose children each fill the whole padded area. onMeasure gives every
 * child an exact spec equal to this view's size less padding, and onLayout places every child over
 * that same rectangle. Both dimensions must arrive as EXACTLY or AT_MOST, because an UNSPECIFIED
 * spec throws. cancelLongPress is passed down to each child, so a pending long press ends across
 * the whole page at once.
 */
package com.drabenex.securitysystem.content;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagedViewCellLayout extends ViewGroup {


	@SuppressWarnings("unused")
	public PagedViewCellLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagedViewCellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Do not keep children drawn with their drawing cache
		setAlwaysDrawnWithCacheEnabled(false);
	}
	
	@Override
	public void cancelLongPress() {
		super.cancelLongPress();

		// Cancel long press for all children
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			child.cancelLongPress();
		}
	}

	/**
	 * Example: a 720x1280 spec with 16 px padding on every side measures each child at exactly
	 * 688x1248, whatever the child's own layout params ask for.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException("CellLayout cannot have UNSPECIFIED dimensions");
		}

		if (widthSpecMode == MeasureSpec.AT_MOST) {
			setMeasuredDimension(widthSpecSize, heightSpecSize);
		}

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Always use the content width and height of this ViewGroup
			int childWidthSpecSize = widthSpecSize - this.getPaddingLeft() - this.getPaddingRight();
			int childHeightSpecSize = heightSpecSize - this.getPaddingTop() - this.getPaddingBottom();
			int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidthSpecSize, MeasureSpec.EXACTLY);
			int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSpecSize, MeasureSpec.EXACTLY);
			// Measure the child
			try {// 捕获 child.measure 抛出的异常
				child.measure(childWidthSpec, childHeightSpec);
			} catch (RuntimeException e) {
				Log.e("PagedViewCellLayout", "measure error==" + e.toString());
			}
		}

		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Coordinates are relative to this view, so right - left gives its own width. With the
			// sizes above, each child spans 16,16 to 704,1264, which matches the size given in
			// onMeasure.
			child.layout(this.getPaddingLeft(),
					this.getPaddingTop(),
					right - left - this.getPaddingRight(),
					bottom - top - this.getPaddingBottom());
		}
	}
}
