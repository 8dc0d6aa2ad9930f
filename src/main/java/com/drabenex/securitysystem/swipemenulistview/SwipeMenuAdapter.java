/*
 * Wraps the list's own adapter, which still answers count, items, ids and observers. getView
 * places each row's view inside a SwipeMenuLayout whose menu the list's menuCreator fills once,
 * when the row is first built. A recycled row keeps that menu, is closed through resetRow, and
 * hands its inner view back to the wrapped adapter for reuse.
 */
package com.drabenex.securitysystem.swipemenulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Wraps the list's adapter so each row comes inside a SwipeMenuLayout with its menu.
 */
class SwipeMenuAdapter extends BaseAdapter {

	final SwipeMenuListView listView;
	final ListAdapter adapter;

	SwipeMenuAdapter(SwipeMenuListView listView, ListAdapter adapter) {
		this.listView = listView;
		this.adapter = adapter;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView only ever comes from this adapter's own rows, so it is a SwipeMenuLayout or
		// null.
		SwipeMenuLayout row = (SwipeMenuLayout) convertView;
		if (row == null) {
			SwipeMenu menu = new SwipeMenu();
			if (listView.menuCreator != null) {
				listView.menuCreator.create(menu);
			}
			row = new SwipeMenuLayout(listView, menu);
		}
		// a reused row starts closed
		listView.resetRow(row);
		// Set on every bind, so menu clicks and the open and close callbacks report the row's
		// current position.
		row.position = position;
		row.setContentView(adapter.getView(position, row.contentView, parent));
		return row;
	}
}
