/*
 * Shows the main settings screen: a list of options, a version line and a logout button. Tapping a
 * row opens the house, password or general settings screen according to its position. Logout
 * clears the stored auto-login password and then asks the application to restart.
 */
package com.drabenex.securitysystem.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenex.securitysystem.R;
import com.drabenex.securitysystem.SecurityApplication;
import com.drabenex.securitysystem.base.BaseActivity;
import com.drabenex.securitysystem.util.AppUtil;
import com.drabenex.securitysystem.util.PreferenceHelper;
import com.drabenex.securitysystem.widget.SlidingFinishLayout;
import com.drabenex.securitysystem.widget.TitleView;

public class SettingsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private SlidingFinishLayout finishLayout = null;
	private TitleView titleView = null;
	private ListView listView = null;
	private Button logoutButton = null;
	private TextView versionText = null;
	private PreferenceHelper prefs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		bindViews();
		bindListeners();
		initData();
	}

	private void bindViews() {
		finishLayout = (SlidingFinishLayout) findViewById(R.id.finish_settings);
		titleView = (TitleView) findViewById(R.id.title_settings);
		listView = (ListView) findViewById(R.id.lv_settings);
		logoutButton = (Button) findViewById(R.id.btn_settings_log_out);
		versionText = (TextView) findViewById(R.id.tv_settings_version);
	}

	private void bindListeners() {
		finishLayout.setOnFinishListener(new SettingsFinishListener(this));
		titleView.setOnBackListener(new SettingsBackListener(this));
		logoutButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	private void initData() {

		prefs = new PreferenceHelper(SettingsActivity.this);
		// Joins the localized version label and the app's version name with a single space.
		String version = String.format("%s %s",
				getString(R.string.version),
				AppUtil.getVersionName(SettingsActivity.this));
		versionText.setText(version);
		SettingsListAdapter adapter = new SettingsListAdapter(
				SettingsActivity.this);
		listView.setAdapter(adapter);
	}

	/**
	 * onResume and onPause only call through to BaseActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Clears only the auto-login entry; the Password entry is kept, so the saved password
		// survives logout.
		case R.id.btn_settings_log_out:
			prefs.putString("SecurityPhone",
					"AutoLoginPassword", "");
			((SecurityApplication) getApplication()).restartApp();

			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is the row index from SettingsListAdapter, which shows settings_options in
		// array order, so this mapping must follow that array's order; other positions do nothing.
		switch (position) {
		case 0:
			startActivityWithTransition(new Intent(SettingsActivity.this,
					HouseSettingsActivity.class));
			break;
		case 1:
			startActivityWithTransition(new Intent(SettingsActivity.this,
					RevisePasswordActivity.class));
			break;
		case 2:
			startActivityWithTransition(new Intent(SettingsActivity.this,
					GeneralSettingsActivity.class));
			break;
		}

	}

}
