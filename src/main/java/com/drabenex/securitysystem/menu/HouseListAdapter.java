/*
 * Feeds a list of HouseData records to a list view, showing each house's name in a row and
 * highlighting at most one row. The selection is kept as a position index, with -1 meaning none.
 * setSelectedPosition, selectHouseById and setHouses each request a redraw so that getView
 * restyles the rows. getCount clears the selection whenever the list is null or empty.
 */
package com.drabenex.securitysystem.menu;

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

    // adapter context
    private Context context = null;
    // house list
    private List houses = null;
    // selected item position
    private int selectedPosition = -1;

    public HouseListAdapter(Context context, List houses) {
        super();
        this.context = context;
        this.houses = houses;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        this.notifyDataSetChanged();
    }

    /**
     * Scans in order and selects the first house whose QR info equals qrCode; with no match the
     * selection becomes -1. Example: list [X, Y] with only Y matching gives position 1.
     */
    public void selectHouseById(String qrCode) {
        boolean hasHouse = false;
        for (int i = 0; i < houses.size(); i++) {
            HouseData house = (HouseData) houses.get(i);
            if (qrCode.equals(house.getQrInfo())) {
                hasHouse = true;
                selectedPosition = i;
                break;
            }
        }
        if (!hasHouse) {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setHouses(List houses) {
        this.houses = houses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (houses != null && houses.size() > 0) {
            return houses.size();
        }
        else {
            // Stops an old index from outliving the items, so callers that check for -1 see no
            // selection once the list empties.
            selectedPosition = -1;
        }
        return 0;
    }

    public HouseData getHouse(int position) {
        return (HouseData) houses.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getHouse(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder in its tag, so the name view is looked up
        // only when a row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_house, null);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_menu_house);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // selected item style
        if (position == selectedPosition) {
            // The selected state is set or cleared on every bind because a recycled row may still
            // hold the state left by another position.
            holder.nameView.setSelected(true);
        } else {
            holder.nameView.setSelected(false);
        }
        holder.nameView.setText(((HouseData) houses.get(position))
                .getHouseName());
        return convertView;
    }
}
