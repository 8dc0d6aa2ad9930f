/*
 * Caches a house row's name TextView so that reused rows skip findViewById.
 */
package com.drabenex.securitysystem.settings;

import android.widget.TextView;

class HouseViewHolder {
	final HouseListAdapter adapter;
	HouseViewHolder(HouseListAdapter _adapter){
		adapter = _adapter;
	}
	TextView nameText;
}
