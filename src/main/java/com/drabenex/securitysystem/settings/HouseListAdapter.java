/*
 * Supplies house rows to a list view, showing each HouseData's name in a row view that is reused
 * through HouseViewHolder. setHouses swaps in a new list and notifies the view, so it asks again
 * for the count and the rows.
 */
package com.drabenex.securitysystem.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabenex.securitysystem.R;
import com.drabenex.securitysystem.database.HouseData;

import java.util.List;

public class HouseListAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * Untyped list: each element is cast to HouseData when read, so any other element type fails
	 * at that cast.
	 */
	private List houses = null;

	@Override
	public Object getItem(int i) {
		return getHouse(i);
	}

	public HouseListAdapter(Context context, List houses) {
		this.context = context;
		this.houses = houses;
	}

	public void setHouses(List houses) {
		this.houses = houses;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return (houses == null) ? 0 : houses.size();
	}
	
	public HouseData getHouse(int i){
		return (HouseData)houses.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so callers must tell rows apart by position.
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		HouseViewHolder holder = null;
		if (view == null) {
			holder = new HouseViewHolder(this);
			view = LayoutInflater.from(context).inflate(
					R.layout.list_house_settings, null);
			holder.nameText = (TextView) view
					.findViewById(R.id.tv_item_house);
			view.setTag(holder);
		} else {
			holder = (HouseViewHolder) view.getTag();
		}
		holder.nameText.setText(((HouseData) houses.get(i)).getHouseName());
		return view;
	}

}
