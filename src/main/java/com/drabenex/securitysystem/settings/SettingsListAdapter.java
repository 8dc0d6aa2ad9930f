/*
 * Supplies the settings option labels to a list view. The labels come from the settings_options
 * string array, which is read once in the constructor, so the count, item lookup and row text all
 * follow that array's order. Rows reuse their views through SettingsViewHolder.
 */
package com.drabenex.securitysystem.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabenex.securitysystem.R;

public class SettingsListAdapter extends BaseAdapter {

	private Context context;
	private String[] options;

	@Override
	public Object getItem(int i) {
		return getOption(i);
	}

	public SettingsListAdapter(Context context) {
		this.context = context;
		options = this.context.getResources().getStringArray(
				R.array.settings_options);
	}

	@Override
	public int getCount() {
		return options.length;
	}

	public String getOption(int i) {
		return options[i];
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so SettingsActivity's click handler switches on position
		// instead.
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		SettingsViewHolder holder = null;
		if (view == null) {
			holder = new SettingsViewHolder(this);
			view = LayoutInflater.from(context).inflate(
					R.layout.list_settings, null);
			holder.label = (TextView) view
					.findViewById(R.id.tv_settings_captions);
			view.setTag(holder);
		} else {
			holder = (SettingsViewHolder) view.getTag();
		}
		holder.label.setText(options[i]);
		return view;
	}

}
