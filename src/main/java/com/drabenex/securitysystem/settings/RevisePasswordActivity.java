/*
 * Lets the user change the app's stored password. On creation it binds the views and listeners,
 * then decrypts the saved password and records whether the auto-login password matches it. The
 * old-password watcher calls changePassword once the old entry matches. changePassword checks the
 * fields again, stores the new password encrypted, and also rewrites the auto-login entry when the
 * two passwords matched. A checkbox switches all three fields between masked and plain display.
 */
package com.drabenex.securitysystem.settings;

import android.os.Bundle;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.drabenex.securitysystem.R;
import com.drabenex.securitysystem.base.BaseActivity;
import com.drabenex.securitysystem.util.AesCipher;
import com.drabenex.securitysystem.util.AppUtil;
import com.drabenex.securitysystem.util.DebugLog;
import com.drabenex.securitysystem.util.PreferenceHelper;
import com.drabenex.securitysystem.util.ToastHelper;
import com.drabenex.securitysystem.widget.SlidingFinishLayout;
import com.drabenex.securitysystem.widget.TitleView;

public class RevisePasswordActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private SlidingFinishLayout finishLayout = null;
	private TitleView titleView = null;
	EditText oldPasswordEdit;
	EditText newPasswordEdit;
	EditText confirmPasswordEdit;
	private CheckBox showPasswordBox = null;
	/**
	 * Plain-text password read in loadPassword. It stays null if decryption fails, and then no
	 * old password matches it.
	 */
	String savedPassword = null;
	private PreferenceHelper prefs = null;
	DebugLog logger = DebugLog.getInstance();
	/**
	 * True only when the decrypted auto-login password equals the saved password; in that case a
	 * password change also rewrites the auto-login entry so the two stay equal.
	 */
	private boolean autoLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_password);
		bindViews();
		bindListeners();
		// loadPassword hides the keyboard through oldPasswordEdit, so bindViews must have run
		// first.
		loadPassword();
	}

	private void bindViews() {
		finishLayout = (SlidingFinishLayout) findViewById(R.id.finish_revise_password);
		titleView = (TitleView) findViewById(R.id.title_password);
		oldPasswordEdit = (EditText) findViewById(R.id.et_password_old);
		newPasswordEdit = (EditText) findViewById(R.id.et_password_new);
		confirmPasswordEdit = (EditText) findViewById(R.id.et_password_confirm);
		showPasswordBox = (CheckBox) findViewById(R.id.chb_password_show);
	}

	private void bindListeners() {
		finishLayout.setOnFinishListener(new RevisePasswordFinishListener(this));
		titleView.setOnBackListener(new RevisePasswordBackListener(this));
		oldPasswordEdit.addTextChangedListener(oldPasswordWatcher);
		newPasswordEdit.addTextChangedListener(newPasswordWatcher);
		confirmPasswordEdit.addTextChangedListener(confirmPasswordWatcher);
		showPasswordBox.setOnCheckedChangeListener(this);
	}

	/**
	 * Reads both encrypted entries from the SecurityPhone preferences and derives savedPassword
	 * and autoLogin from them.
	 */
	private void loadPassword() {

		AppUtil.hideKeyboard(RevisePasswordActivity.this, oldPasswordEdit);
		prefs = new PreferenceHelper(RevisePasswordActivity.this);
		String passwordEncrypted = prefs.getString("SecurityPhone",
				"Password", "");
		// No stored password yet, so a fixed six-digit default counts as the current password, and
		// the first change must enter it.
		if ("".equals(passwordEncrypted)) {
			savedPassword = "000000";
		} else {

			try {
				savedPassword = AesCipher.decrypt("AcmePassword",
						passwordEncrypted);
			} catch (Exception e) {
				// savedPassword stays null here, so every change attempt stops at the
				// original-password error.
				logger.error("decrypt failed!!");
			}
		}
		String autologinPasswordEncrypted = prefs.getString(
				"SecurityPhone", "AutoLoginPassword", "");
		// If decryption throws, the variable keeps the raw stored value, and autoLogin is set only
		// if that value equals savedPassword.
		try {
			autologinPasswordEncrypted = AesCipher.decrypt("AcmeAutoPassword",
							autologinPasswordEncrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// equals with a null savedPassword returns false, so a failed main decrypt also leaves
		// autoLogin false.
		if (autologinPasswordEncrypted.equals(savedPassword)) {
			autoLogin = true;
		}
	}

	/**
	 * These watchers are field initializers, so they already exist when bindListeners attaches
	 * them during onCreate.
	 */
	TextWatcher oldPasswordWatcher = new RevisePasswordTextWatcher(this);

	TextWatcher newPasswordWatcher = new NewPasswordTextWatcher(this);

	TextWatcher confirmPasswordWatcher = new ConfirmPasswordTextWatcher(this);

	/**
	 * Checks in order: the trimmed old text must equal savedPassword, the new and confirm fields
	 * must both be non-empty, and they must match. Only then does it encrypt and store the
	 * password, update the auto-login entry if autoLogin is set, show a success toast and leave
	 * through onBackPressed. For example, new 123456 with confirm 123465 gives the mismatch toast
	 * and selects the new field.
	 */
	final void changePassword() {

		String stringConfirm = confirmPasswordEdit.getText().toString().trim();
		String stringNew = newPasswordEdit.getText().toString().trim();
		String stringOld = oldPasswordEdit.getText().toString().trim();
		if (stringOld.equals(savedPassword)) {
			if (!"".equals(stringConfirm) && !"".equals(stringNew)) {
				if (stringConfirm.equals(stringNew)) {
					// An exception from any step lands in the catch below; if only the auto-login
					// step fails, the Password entry has already been written.
					try {
						String passwordEncrypted = AesCipher.encrypt(
								"AcmePassword", stringNew);
						prefs.putString("SecurityPhone",
								"Password", passwordEncrypted);
						if (autoLogin) {
							String autoLoginPasswordEncrypted = AesCipher.encrypt(
									"AcmeAutoPassword", stringNew);
							prefs.putString("SecurityPhone",
									"AutoLoginPassword",
									autoLoginPasswordEncrypted);
						}
						new ToastHelper(RevisePasswordActivity.this,
								getString(R.string.password_set_success));
						// onBackPressed hides the keyboard before closing, which a plain finish
						// would not do.
						RevisePasswordActivity.this.onBackPressed();
					} catch (Exception e) {
						e.printStackTrace();
						new ToastHelper(RevisePasswordActivity.this,
								getString(R.string.password_set_failed));
					}

				} else {
					new ToastHelper(RevisePasswordActivity.this,
							getString(R.string.password_not_match));
					newPasswordEdit.requestFocus();
					newPasswordEdit.selectAll();
				}
			} else {
				new ToastHelper(RevisePasswordActivity.this,
						getString(R.string.password_can_not_null));
				if (!stringNew.equals("") && !stringConfirm.equals("")) {
					oldPasswordEdit.requestFocus();
					oldPasswordEdit.selectAll();
				} else {
					newPasswordEdit.requestFocus();
					newPasswordEdit.selectAll();
				}
			}
		} else {
			new ToastHelper(RevisePasswordActivity.this,
					getString(R.string.original_password_error));
			oldPasswordEdit.requestFocus();
			oldPasswordEdit.selectAll();
		}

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
	public void onBackPressed() {
		AppUtil.hideKeyboard(RevisePasswordActivity.this, oldPasswordEdit);
		super.onBackPressed();
	}

	/**
	 * All three fields switch together: checked shows plain text, and unchecked masks it.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			oldPasswordEdit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			newPasswordEdit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			confirmPasswordEdit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			oldPasswordEdit
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			newPasswordEdit
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			confirmPasswordEdit
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}

	}
}
