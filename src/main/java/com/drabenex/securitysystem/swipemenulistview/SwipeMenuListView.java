package com.drabenex.securitysystem.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows open a menu of buttons when swiped left. A right swipe, a tap on another
 * row or handleItemClick closes it; a tap on a button calls SwipeTouchListener.onMenuItemSelected.
 */
public class SwipeMenuListView extends ListView {

	// touch states of one gesture
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_SWIPE = 1;
	private static final int TOUCH_SCROLL = 2;
	/**
	 * Set when a down closed another row's menu. The rest of that gesture is swallowed.
	 */
	private static final int TOUCH_BLOCKED = 3;
	// directions given to SwipeScrollListener, as SlidingFinishLayout.setScrollDirection takes them
	private static final int DIRECTION_NONE = 0;
	private static final int DIRECTION_LEFT = -1;
	private static final int DIRECTION_RIGHT = 1;

	OnMenuCreateListener menuCreator = null;
	private SwipeScrollListener scrollListener = null;
	private SwipeTouchListener touchListener = null;
	/**
	 * At most one row is open at a time. openMenu closes the previous one before setting this.
	 */
	private SwipeMenuLayout openRow = null;
	private SwipeMenuLayout touchRow = null;
	private int touchState = TOUCH_NONE;
	private int touchSlop;
	private float downX;
	private float downY;
	/**
	 * The touched row's scroll at the down: 0 when closed, the menu width when open. The swipe
	 * moves on from there.
	 */
	private int downScroll;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(OnMenuCreateListener menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setSwipeScrollListener(SwipeScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setSwipeTouchListener(SwipeTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The list keeps the wrapper, so getAdapter returns the SwipeMenuAdapter, not the adapter
		// passed in.
		super.setAdapter(new SwipeMenuAdapter(this, adapter));
	}

	/**
	 * A tap on a row closes the open menu, if any.
	 */
	public void handleItemClick(int position) {
		closeMenu();
	}

	void resetRow(SwipeMenuLayout row) {
		// A recycled row now shows another position, so it no longer counts as open. No close
		// callback is sent for it.
		if (row == openRow) {
			openRow = null;
		}
		row.swipeTo(0);
	}

	void onMenuItemClick(SwipeMenuLayout row, int index) {
		// If the listener returns true, the menu stays open.
		if (touchListener == null || !touchListener.onMenuItemSelected(row.position, row.menu, index)) {
			closeMenu();
		}
	}

	private void closeMenu() {
		SwipeMenuLayout row = openRow;
		if (row != null) {
			// Cleared before the row scrolls back and before the listener is told.
			openRow = null;
			row.swipeTo(0);
			if (touchListener != null) {
				touchListener.onSwipeClose(row.position);
			}
		}
	}

	private void openMenu(SwipeMenuLayout row) {
		// Reopening the row that is already open sends no close callback.
		if (row != openRow) {
			closeMenu();
		}
		openRow = row;
		row.swipeTo(row.getMenuWidth());
		if (touchListener != null) {
			touchListener.onSwipeOpen(row.position);
		}
	}

	private void reportDirection(int direction) {
		if (scrollListener != null) {
			scrollListener.onScrollDirection(direction);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				touchState = TOUCH_NONE;
				// When no row is hit, or the hit view is not a swipe row, touchRow ends up null.
				View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
				touchRow = (child instanceof SwipeMenuLayout) ? (SwipeMenuLayout) child : null;
				if (openRow != null && openRow != touchRow) {
					// a touch elsewhere only closes the open menu
					closeMenu();
					touchState = TOUCH_BLOCKED;
					// The list never sees this down, so the tap neither clicks nor scrolls.
					return true;
				}
				if (openRow != null) {
					// the open row may be swiped right: keep that swipe from the parents
					getParent().requestDisallowInterceptTouchEvent(true);
					reportDirection(DIRECTION_RIGHT);
				}
				// 0 when no row was hit.
				downScroll = (touchRow == null) ? 0 : touchRow.getScrollX();
				break;

			case MotionEvent.ACTION_MOVE:
				if (touchState == TOUCH_BLOCKED) {
					return true;
				}
				float dx = ev.getX() - downX;
				float dy = ev.getY() - downY;
				// a right swipe on a closed row is left to the parents
				if (touchState == TOUCH_NONE && touchRow != null && (dx < 0 || downScroll > 0)
						&& Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
					// The horizontal move must pass the slop and be larger than the vertical move.
					// dx < 0 is a left swipe. downScroll > 0 lets an open row be dragged either
					// way.
					touchState = TOUCH_SWIPE;
					getParent().requestDisallowInterceptTouchEvent(true);
					reportDirection(dx < 0 ? DIRECTION_LEFT : DIRECTION_RIGHT);
					// the list and the row's views lose this gesture (no click, no scroll)
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					// Only the list gets the cancel. The real event is not passed on while
					// swiping.
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				else if (touchState == TOUCH_NONE && Math.abs(dy) > touchSlop) {
					// Once the gesture is a vertical scroll, no swipe can start until the next
					// down.
					touchState = TOUCH_SCROLL;
				}
				if (touchState == TOUCH_SWIPE) {
					// Examples: a closed row dragged left by 60 gives swipeTo(60). An open 180 px
					// menu dragged right by 50 gives 130.
					touchRow.swipeTo(downScroll - (int) dx);
					return true;
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (openRow != null || touchState == TOUCH_SWIPE) {
					// Tells the listener the gesture is over, after any direction was reported.
					reportDirection(DIRECTION_NONE);
				}
				if (touchState == TOUCH_BLOCKED) {
					return true;
				}
				if (touchState == TOUCH_SWIPE) {
					// settle open or closed, whichever is nearer
					if (touchRow.getScrollX() > touchRow.getMenuWidth() / 2) {
						openMenu(touchRow);
					}
					else if (touchRow == openRow) {
						closeMenu();
					}
					else {
						// A closed row let go before halfway springs back without a close
						// callback.
						touchRow.swipeTo(0);
					}
					return true;
				}
				break;

			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
