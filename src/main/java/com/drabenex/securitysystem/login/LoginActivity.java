/*
 * Guards the app with a password screen. Before the layout is set, loadSavedPassword decrypts the
 * stored password, or falls back to a default, and goes straight to SecurityActivity when a saved
 * auto-login value matches it. passwordWatcher checks the input once it reaches the field's
 * maximum length: a match can store an encrypted auto-login copy and opens the main screen, and a
 * mismatch clears and shakes the field. The forgot-password link offers a reset that wipes the
 * stored data.
 */
package com.drabenex.securitysystem.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drabenex.securitysystem.R;
import com.drabenex.securitysystem.SecurityActivity;
import com.drabenex.securitysystem.SecurityApplication;
import com.drabenex.securitysystem.base.BaseActivity;
import com.drabenex.securitysystem.util.AesCipher;
import com.drabenex.securitysystem.util.AppCleaner;
import com.drabenex.securitysystem.util.ConfirmCallback;
import com.drabenex.securitysystem.util.ConfirmDialog;
import com.drabenex.securitysystem.util.DebugLog;
import com.drabenex.securitysystem.util.PreferenceHelper;
import com.drabenex.securitysystem.widget.PasswordEditText;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	PasswordEditText passwordEditText = null;
	CheckBox autoLoginCheckBox = null;
	private TextView forgetPasswordView;
	private TextView defaultPasswordView;
	PreferenceHelper preferences = null;
	/**
	 * The plain expected password, filled by loadSavedPassword before any input is compared.
	 */
	String password = "";
	DebugLog logger = DebugLog.getInstance();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first: it creates preferences, which updateDefaultPasswordHint and the watcher
		// use, and it may already leave through auto-login.
		loadSavedPassword();
		setContentView(R.layout.activity_login);
		bindViews();
		setListeners();
		updateDefaultPasswordHint();
	}
	
	private void bindViews() {
		this.passwordEditText = (PasswordEditText) findViewById(R.id.et_login_password);
		this.autoLoginCheckBox = (CheckBox) findViewById(R.id.chb_auto_login);
		this.forgetPasswordView = (TextView) this.findViewById(R.id.tv_forget_password);
		this.defaultPasswordView = (TextView) this.findViewById(R.id.tv_default_password);
	}
	
	private void setListeners() {
		this.passwordEditText.addTextChangedListener(passwordWatcher);
		this.forgetPasswordView.setOnClickListener(this);
	}
	
	private TextWatcher passwordWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Compares only once the text's byte count reaches getMaxLength(). For example, with a
			// limit of 6 and ASCII digits, the sixth digit triggers the check.
			if (s.toString().getBytes().length >= passwordEditText.getMaxLength()) {
				if (password.equals(s.toString())) {
					logger.debug("Login Success.");
					
					// A correct entry is saved for auto-login, encrypted under a different key
					// from the stored password.
					if (autoLoginCheckBox.isChecked()) {
						try {
							String strEncrypted = AesCipher.encrypt("AcmeAutoPassword",
																	password);
							preferences.putString("SecurityPhone",
												  "AutoLoginPassword",
												  strEncrypted);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					enterMainScreen();
				} else {
					logger.debug("Login failed");
					// Clearing the text reruns this watcher with an empty string, which is below
					// the limit and does nothing.
					passwordEditText.setText("");
					shakePasswordInput();
				}
			}
		}
	};
	
	private void updateDefaultPasswordHint() {
		// FirstLogin defaults to true when absent, so the hint shows until enterMainScreen first
		// clears it.
		if (preferences.getBoolean("SecurityPhone", "FirstLogin", true)) {
			this.defaultPasswordView.setVisibility(View.VISIBLE);
		} else {
			this.defaultPasswordView.setVisibility(View.GONE);
		}
	}
	private void loadSavedPassword() {
		preferences = new PreferenceHelper(this);
		String strEncrypted = preferences.getString("SecurityPhone", "Password", "");
		if ("".equals(strEncrypted)) {
			password = "000000";
		} else {
			try {
				password = AesCipher.decrypt("AcmePassword", strEncrypted);
			} catch (Exception e1) {
				logger.error("decrypt failed!!");
				// Returns so the auto-login check cannot open the main screen without a password.
				finish();
				return;
			}
		}
		
		// If decryption throws, strEncrypted keeps the stored text for the comparison below.
		strEncrypted = preferences.getString("SecurityPhone", "AutoLoginPassword", "");
		try {
			strEncrypted = AesCipher.decrypt("AcmeAutoPassword", strEncrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (strEncrypted.equals(password)) {
			logger.debug("Auto Login!!");
			enterMainScreen();
		}
		
		
	}
	
	final void shakePasswordInput() {
		Vibrator vib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = {100, 500}; // 停止 开启
		// A repeat index of -1 plays the pattern once.
		vib.vibrate(pattern, -1);
		Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_password);
		passwordEditText.startAnimation(shakeAnimation);
	}
	
	final void enterMainScreen() {
		if (preferences.getBoolean("SecurityPhone", "FirstLogin", true))
			preferences.putBoolean("SecurityPhone", "FirstLogin", false);
		// The login screen is finished before SecurityActivity starts, so it is not left under the
		// main screen.
		this.finish();
		Intent intent = new Intent(this, SecurityActivity.class);
		startActivity(intent);
	}
	
	final void resetApp() {
		AppCleaner.cleanAppData(this);
		// After app data is cleared, the three entries return to their first-run values: no
		// auto-login, no stored password (so the default applies), and the hint shown.
		preferences.putString("SecurityPhone", "AutoLoginPassword", "");
		preferences.putString("SecurityPhone", "Password","");
		preferences.putBoolean("SecurityPhone", "FirstLogin", true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		new ConfirmDialog(this, R.style.DialogBaseStyle, getString(R.string.reset_app_warn), new ConfirmCallback() {

			@Override
			public void onConfirm() {
				resetApp();
				((SecurityApplication)LoginActivity.this.getApplication()).restartApp();
			}
			
		});
	}
}
