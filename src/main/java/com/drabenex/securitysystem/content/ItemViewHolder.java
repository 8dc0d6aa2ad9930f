/*
 * Holder that keeps the name, description, id and arrow views of one device list row, plus the
 * adapter that built it, so a recycled row can be refilled.
 */
package com.drabenex.securitysystem.content;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 设备视图项视图持有者
 * 
 */
class ItemViewHolder {

    TextView nameView;
	
	TextView descriptionView;
	
	TextView idView;
	
	ImageView arrowView;
	
	final DeviceAdapter adapter;
	
	ItemViewHolder(DeviceAdapter adapter) {
		this.adapter = adapter;
	}
	
}
