package com.drabenex.securitysystem.swipemenulistview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * One row of a SwipeMenuListView: the adapter's view, with the menu strip laid out to its right
 * and shown by scrolling the row left.
 */
class SwipeMenuLayout extends FrameLayout implements View.OnClickListener {

	final SwipeMenuListView listView;
	final SwipeMenu menu;
	View contentView = null;
	int position;
	private LinearLayout menuView;
	private int menuWidth = 0;

	SwipeMenuLayout(SwipeMenuListView listView, SwipeMenu menu) {
		super(listView.getContext());
		this.listView = listView;
		this.menu = menu;
		menuView = new LinearLayout(getContext());
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			ImageView button = new ImageView(getContext());
			button.setId(item.getId());
			// The item's index in the menu. onClick reads it back.
			button.setTag(i);
			button.setBackgroundDrawable(item.getBackground());
			button.setImageDrawable(item.getIcon());
			button.setScaleType(ImageView.ScaleType.CENTER);
			button.setOnClickListener(this);
			menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
					LayoutParams.MATCH_PARENT));
			// The scroll range of the row. For example, two items of 90 px give 180.
			menuWidth += item.getWidth();
		}
		addView(menuView, new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT));
	}

	void setContentView(View view) {
		if (view != contentView) {
			if (contentView != null) {
				removeView(contentView);
			}
			contentView = view;
			// Index 0 keeps the menu strip after the content in child order.
			addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	int getMenuWidth() {
		return menuWidth;
	}

	/**
	 * Shows x pixels of the menu, 0 (closed) to the menu width (open).
	 */
	void swipeTo(int x) {
		// Clamped to the menu width. With a width of 180, x = 250 gives 180 and x = -20 gives 0.
		scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// FrameLayout places the strip inside the row first. The next line moves it out, and
		// scrolling by up to menuWidth brings it into view.
		super.onLayout(changed, left, top, right, bottom);
		// the strip sits just past the right edge
		menuView.layout(getWidth(), 0, getWidth() + menuWidth, getHeight());
	}

	@Override
	public void onClick(View v) {
		// The tag is the item index set in the constructor.
		listView.onMenuItemClick(this, (Integer) v.getTag());
	}
}
