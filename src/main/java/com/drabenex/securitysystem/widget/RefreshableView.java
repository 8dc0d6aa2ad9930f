/*
 * A pull-to-refresh layout like the list version, except its content is any view placed after the
 * header. A ListView uses the list top check, and any other view counts as at top whenever it
 * exists. The header height comes from a styled attribute. A PullRefreshCallback hears onScroll
 * during a drag and onPullRelease when a release does not refresh. Refresh and hide run as
 * AsyncTasks, each started only when no earlier task of that kind is still pending or running.
 */
package com.drabenex.securitysystem.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenex.securitysystem.R;
import com.drabenex.securitysystem.StyleableIds;

public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	// 0: pull to refresh, 1: release to refresh, 2: refreshing
	int state = 3;

	private View content;

	View header;
	private TextView description;
	int hideHeaderHeight = 0;
	ViewGroup.MarginLayoutParams headerParams;
	private boolean initialized;
	private boolean atTop;
	private float startY = 0;
	/**
	 * A screen coordinate, so it is unaffected by the header moving the content.
	 */
	private float startRawY;

	/**
	 * Set on a down outside refreshing and cleared on release, so onScroll only reports drags that
	 * began before any refresh.
	 */
	private boolean dragging = false;
	/**
	 * Holds -8 dp in pixels, truncated toward zero; at density 1.5 that is -12.
	 */
	int topMarginOffset = 0;
	private RefreshTask refreshTask = null;
	private HideHeaderTask hideTask = null;

	PullRefreshCallback listener;

	public RefreshableView(Context context, AttributeSet attr) {
		super(context, attr);
		header = LayoutInflater.from(context).inflate(R.layout.view_refreshable, null, true);
		description = (TextView) header.findViewById(R.id.description);
		setOrientation(VERTICAL);

		TypedArray a = context.obtainStyledAttributes(attr, StyleableIds.refreshableViewAttrs, 0, 0);
		int headerHeight = 0;
		if (a != null) {
			// Index 0 is the header height in pixels, 0 when absent.
			headerHeight = a.getDimensionPixelSize(0, 0);
			a.recycle();
		}
		// LinearLayout's LayoutParams are MarginLayoutParams, so the cast in onLayout holds.
		header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		addView(header, 0);

		topMarginOffset = (int) (getResources().getDisplayMetrics().density * -8);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && !initialized) {
			hideHeaderHeight = -header.getHeight();
			Log.d("RefreshableView", "hideHeaderHeight == " + hideHeaderHeight);
			headerParams = (ViewGroup.MarginLayoutParams) header.getLayoutParams();
			// Hides the header fully above the top, for example a margin of -96 for a 96 px
			// header.
			headerParams.topMargin = hideHeaderHeight;

			// the content is the child placed after the header
			content = getChildAt(1);
			content.setOnTouchListener(this);
			initialized = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		// The check also refreshes startRawY when the content first reaches its top, before this
		// event is used.
		if (content instanceof ListView) {
			checkListTop(event);
		} else {
			checkViewTop(event);
		}
		if (atTop) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 从头开始拖动
				if (state != 2) {
					// Only a drag that starts outside refreshing may report onScroll.
					dragging = true;
				}
				// startY is local and feeds onScroll; startRawY is on screen and drives the header
				// offset.
				startY = event.getY();
				startRawY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				int yOffset = (int) (event.getRawY() - startRawY);
				// A fixed 5 px dead zone takes the place of touchSlop, and it only applies while
				// the header is hidden.
				if (yOffset <= 5 && headerParams.topMargin <= hideHeaderHeight) {
					return ret;
				}
				if (state != 2) {
					if (headerParams.topMargin > 0) {
						state = 1;
					} else {
						state = 0;
					}
				}
				// The header moves at half the finger distance even during a refresh, while onScroll
				// gets the full local distance.
				headerParams.topMargin = (yOffset / 2) + hideHeaderHeight;
				header.setLayoutParams(headerParams);

				if (state != 2 && dragging && null != listener) {
					listener.onScroll(event.getY() - startY);
				}
				break;
			// Release from state 1 refreshes. Any other state, including 2 and 3, starts the hide
			// task, and the listener hears onPullRelease only when not refreshing.
			default:
				dragging = false;
				if (state == 1) {
					startRefresh();
				} else {
					startHide();
					if (null != listener && state != 2) {
						listener.onPullRelease();
					}
				}
				break;
			}

			// The text is set on every handled event, not only when the state changes.
			updateDescription();

			// Only ListView content has its press and focus cleared and the event consumed, and
			// only in state 0 or 1; for other content this returns false.
			if (content instanceof ListView) {
				content.setPressed(false);
				content.setFocusable(false);
				content.setFocusableInTouchMode(false);
				if (state == 0 || state == 1) {
					ret = true;
				}
			}
		}
		return ret;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		// Any int is accepted; the touch handling and updateDescription only react to 0, 1 and 2.
		this.state = state;
	}

	public void setListener(PullRefreshCallback listener) {
		this.listener = listener;
	}

	/**
	 * Ends a refresh: the header slides back and the state becomes 3.
	 */
	public void finishRefresh() {
		startHide();
	}

	public void resetState() {
		state = 3;
	}

	/**
	 * Whether the content is at its top depends only on whether it exists; startRawY is reset only
	 * when its top is 0 and the view was not already at top.
	 */
	private void checkViewTop(MotionEvent event) {
		if (content != null) {
			if (content.getTop() == 0 && !atTop) {
				startRawY = event.getRawY();
			}
			atTop = true;
		} else {
			atTop = false;
		}

	}

	/**
	 * Item 0 first with its top edge at 0 means at top, and an empty list counts as at top too;
	 * otherwise the header is snapped back to hidden.
	 */
	private void checkListTop(MotionEvent event) {
		ListView list = (ListView) content;
		View childView = list.getChildAt(0);
		if (childView != null) {
			int firstVisiblePosition = list.getFirstVisiblePosition();
			int top = childView.getTop();
			if (firstVisiblePosition == 0 && top == 0) {
				if (!atTop) {
					startRawY = event.getRawY();
				}
				atTop = true;
			} else {
				if (headerParams.topMargin != hideHeaderHeight) {
					headerParams.topMargin = hideHeaderHeight;
					header.setLayoutParams(headerParams);
				}
				atTop = false;
			}
		} else {
			atTop = true;
		}
	}

	/**
	 * State 3 leaves the text unchanged.
	 */
	final void updateDescription() {
		if (state == 0) {
			description.setText(getResources().getString(R.string.pull_to_refresh));
		} else if (state == 1) {
			description.setText(getResources().getString(R.string.release_to_refresh));
		} else if (state == 2) {
			description.setText(getResources().getString(R.string.refreshing));
		}
	}

	private void startRefresh() {
		// A new task is made only when none exists or the last one has FINISHED; a pending or
		// running task makes this call do nothing.
		if (null == refreshTask || refreshTask.getStatus() == AsyncTask.Status.FINISHED) {
			refreshTask = new RefreshTask(this);
			refreshTask.execute();
		}
	}

	private void startHide() {
		// The same guard as startRefresh, so repeated releases during one hide start no second
		// hide.
		if (null == hideTask || hideTask.getStatus() == AsyncTask.Status.FINISHED) {
			hideTask = new HideHeaderTask(this);
			hideTask.execute();
		}
	}

	private void sleepMillis(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
