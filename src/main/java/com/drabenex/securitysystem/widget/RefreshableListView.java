/*
 * A vertical layout that adds an inflated header above its list, which must be the second child,
 * and lets the user pull that header down when the list is scrolled to its top. The header's
 * position is its negative top margin. onTouch moves the header at half the finger distance and
 * picks state 0 or 1 by whether the margin has passed zero. On release it starts a refresh task or
 * a collapse task, both given this view.
 */
package com.drabenex.securitysystem.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenex.securitysystem.R;

public class RefreshableListView extends LinearLayout implements View.OnTouchListener {

	// 0: pull to refresh, 1: release to refresh, 2: refreshing
	int state = 3;
	/**
	 * The state last shown by updateDescription, so the text is only set when the state changes.
	 */
	private int lastState = state;

	private TextView description;
	private ListView listView;
	View header;

	int hideHeaderHeight;
	ViewGroup.MarginLayoutParams headerParams;

	private float startY;
	private int touchSlop;
	private boolean initialized;
	private boolean atTop;

	ListPullCallback listener;

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, null, true);
		description = (TextView) header.findViewById(R.id.description);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOrientation(VERTICAL);
		// Index 0 puts the header above every child declared in the layout XML.
		addView(header, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs once, on the first changed layout, because the header's height is only known after
		// layout. A 120 px header gets a top margin of -120, which puts it just above the visible
		// area.
		if (changed && !initialized) {
			hideHeaderHeight = -header.getHeight();
			headerParams = (ViewGroup.MarginLayoutParams) header.getLayoutParams();
			headerParams.topMargin = hideHeaderHeight;

			// the list is the child placed after the header
			listView = (ListView) getChildAt(1);
			listView.setOnTouchListener(this);
			initialized = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		// The top check runs first because it resets startY when the list first reaches its top,
		// so the pull distance is measured from that point.
		checkAtTop(event);
		if (atTop) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				int yOffset = (int) (event.getRawY() - startY);
				// While the list is at its top, any move shorter than touchSlop returns false, and
				// so does a push up with the header hidden, so the list scrolls normally.
				if (yOffset <= 0 && headerParams.topMargin <= hideHeaderHeight) {
					return ret;
				} else if (yOffset < touchSlop) {
					return ret;
				}

				// In state 2 the header stays where it is and no longer follows the finger.
				if (state != 2) {
					// The state comes from the margin before this move is applied. With a 120 px
					// header, a 260 px pull gives a margin of 130 - 120 = 10, so the next move
					// reads state 1.
					if (headerParams.topMargin > 0) {
						state = 1;
					} else {
						state = 0;
					}
					headerParams.topMargin = (yOffset / 2) + hideHeaderHeight;
					header.setLayoutParams(headerParams);
				}
				break;
			// Up, cancel and any other action count as release: state 1 refreshes, state 0
			// collapses, and other states start no task.
			default:
				if (state == 1) {
					new ListRefreshTask(this).execute();
				} else if (state == 0) {
					new ListCollapseTask(this).execute();
				}
				break;
			}

			// While a pull is in progress, the list's press and focus are cleared and the event is
			// consumed, so the list neither scrolls nor shows a pressed row.
			if (state == 0 || state == 1) {
				updateDescription();
				listView.setPressed(false);
				listView.setFocusable(false);
				listView.setFocusableInTouchMode(false);
				lastState = state;
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * The list is at its top when item 0 is first and its top edge is at 0, and an empty list
	 * counts as at top. When the list is not at its top, the header is snapped back to hidden.
	 */
	private void checkAtTop(MotionEvent event) {
		View childView = listView.getChildAt(0);
		if (childView != null) {
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int top = childView.getTop();
			if (firstVisiblePosition == 0 && top == 0) {
				if (!atTop) {
					startY = event.getRawY();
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

	final void updateDescription() {
		if (lastState != state) {
			if (state == 0) {
				description.setText(getResources().getString(R.string.pull_to_refresh));
			} else if (state == 1) {
				description.setText(getResources().getString(R.string.release_to_refresh));
			} else if (state == 2) {
				description.setText(getResources().getString(R.string.refreshing));
			}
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
