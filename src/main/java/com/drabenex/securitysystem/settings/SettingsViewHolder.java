/*
 * Caches a settings row's label TextView so that reused rows skip findViewById.
 */
package com.drabenex.securitysystem.settings;

import android.widget.TextView;

class SettingsViewHolder {
	final SettingsListAdapter adapter;
	SettingsViewHolder(SettingsListAdapter _adapter){
		adapter = _adapter;
	}
	TextView label;
}
