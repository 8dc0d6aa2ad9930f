package com.drabenex.securitysystem.menu;

import android.widget.TextView;

/**
 * ViewHolder
 */
class ViewHolder {

    // house name view
    TextView nameView;
    // outer class
    final HouseListAdapter adapter;

    ViewHolder(HouseListAdapter adapter) {
        this.adapter = adapter;
    }
}
