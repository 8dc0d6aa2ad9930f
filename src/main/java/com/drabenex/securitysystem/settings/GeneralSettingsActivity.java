/*
 * Settings screen with an auto-login switch and a hidden debug switch. On create it reads the
 * stored password (decrypted, or a fixed default when none is stored) and ticks auto-login when
 * the decrypted auto-login value matches it. Toggling that switch stores the encrypted password or
 * clears it. The debug row appears only after a run of quick taps on a hidden trigger view; the
 * taps are counted in the trigger's tag and the count is reset by a delayed Handler message.
 * Sliding a switch tells the swipe-to-finish layout which way the finger moves.
 */
package com.drabenex.securitysystem.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.drabenex.securitysystem.R;
import com.drabenex.securitysystem.SecurityApplication;
import com.drabenex.securitysystem.base.BaseActivity;
import com.drabenex.securitysystem.util.AesCipher;
import com.drabenex.securitysystem.util.AppUtil;
import com.drabenex.securitysystem.util.DebugLog;
import com.drabenex.securitysystem.util.PreferenceHelper;
import com.drabenex.securitysystem.util.ToastHelper;
import com.drabenex.securitysystem.widget.SlideListener;
import com.drabenex.securitysystem.widget.SlideSwitch;
import com.drabenex.securitysystem.widget.SlidingFinishLayout;
import com.drabenex.securitysystem.widget.TitleView;

public class GeneralSettingsActivity extends BaseActivity implements Handler.Callback, View.OnClickListener,
        SlideListener {

    private SlidingFinishLayout finishLayout = null;
    private TitleView titleView = null;
    private LinearLayout loginLayout = null;
    private LinearLayout debugLayout = null;
    private SlideSwitch loginSwitch = null;
    private SlideSwitch debugSwitch = null;
    private View debugTrigger = null;

    private PreferenceHelper prefs = null;

    /**
     * Calls handleMessage on the thread that created it; message 1 resets the tap count.
     */
    private Handler handler = null;

    /**
     * Plain password kept for comparing and re-encrypting on this screen; stays null when
     * decryption fails.
     */
    private String password = null;

    private DebugLog logger = DebugLog.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_settings);
        findViews();
        setListeners();
        loadSettings();
    }

    private void findViews() {
        finishLayout = (SlidingFinishLayout) findViewById(R.id.finish_general_settings);
        titleView = (TitleView) findViewById(R.id.title_general);
        loginLayout = (LinearLayout) findViewById(R.id.ll_general_login);
        loginSwitch = (SlideSwitch) findViewById(R.id.switch_general_login);
        debugLayout = (LinearLayout) findViewById(R.id.ll_general_debug);
        debugSwitch = (SlideSwitch) findViewById(R.id.switch_general_debug);
        debugTrigger = findViewById(R.id.view_open_debug);
    }

    private void setListeners() {
        finishLayout.setOnFinishListener(new GeneralSettingsFinishListener(this));
        titleView.setOnBackListener(new GeneralSettingsBackListener(this));
        loginSwitch.setSlideListener(this);
        loginLayout.setOnClickListener(this);
        debugSwitch.setSlideListener(this);
        debugLayout.setOnClickListener(this);
        debugTrigger.setOnClickListener(this);
    }

    private void loadSettings() {
        handler = new Handler(this);
        prefs = new PreferenceHelper(this);
        // cache password
        String savedPassword = prefs.getString("SecurityPhone", "Password", "");
        // With no stored password, a fixed default is used instead.
        if ("".equals(savedPassword)) {
            password = "000000";
        }
        else {
            try {
                password = AesCipher.decrypt("AcmePassword", savedPassword);
            }
            catch (Exception e) {
                logger.error("decrypt failed!!");
            }
        }
        // auto login password
        String autoLoginPwd = prefs.getString("SecurityPhone", "AutoLoginPassword", "");
        // If decryption throws, autoLoginPwd keeps the stored text and is compared as it is.
        try {
            autoLoginPwd = AesCipher.decrypt("AcmeAutoPassword", autoLoginPwd);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // auto login state
        loginSwitch.setChecked(autoLoginPwd.equals(password));
        // debug visibility
        if (prefs.getBoolean("SecurityPhone", "DebugUI", false)) {
            debugLayout.setVisibility(View.VISIBLE);
            debugSwitch.setChecked(prefs.getBoolean("SecurityPhone", "Debug", false));
        }
        else {
            debugLayout.setVisibility(View.GONE);
        }
        // The tap counter starts at zero on each creation.
        debugTrigger.setTag(0);
    }

    /**
     * Every tap restarts a one-second timer that zeroes the count, so only taps less than a second
     * apart add up. Example: taps one to five raise the tag from 0 to 5; a sixth tap finds 5,
     * cancels the timer, resets the count and toggles the row.
     */
    private void handleDebugTap() {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000);
        int num = AppUtil.parseInt(debugTrigger.getTag().toString());
        if (num >= 5) {
            handler.removeMessages(1);
            debugTrigger.setTag(0);
            // reverse visibility
            if (debugLayout.getVisibility() == View.VISIBLE) {
                // Hiding the row also unticks the switch and stores DebugUI as false, so the row
                // stays hidden on the next create.
                debugSwitch.setChecked(false);
                prefs.putBoolean("SecurityPhone", "DebugUI", false);
                debugLayout.setVisibility(View.GONE);
            }
            else {
                prefs.putBoolean("SecurityPhone", "DebugUI", true);
                debugLayout.setVisibility(View.VISIBLE);
            }
        }
        else {
            num++;
            debugTrigger.setTag(num);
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
    public void onSwitchChanged(View view, boolean open) {
        switch (view.getId()) {
            case R.id.switch_general_login:
                // The current plain password is encrypted and stored as the auto-login value,
                // which loadSettings later decrypts under the same key name and compares. If
                // encryption throws, a toast is shown and the switch is turned back off.
                if (open) {
                    try {
                        String encrypt = AesCipher.encrypt("AcmeAutoPassword", password);
                        prefs.putString("SecurityPhone", "AutoLoginPassword", encrypt);
                    }
                    catch (Exception e) {
                        logger.error("Exception error == " + e.toString());
                        new ToastHelper(this, getString(R.string.auto_login_failed));
                        loginSwitch.setChecked(false);
                    }
                }
                else {
                    prefs.putString("SecurityPhone", "AutoLoginPassword", "");
                }
                break;

            case R.id.switch_general_debug:
                // Sets the app-wide flag for this run and stores it for later runs.
                SecurityApplication.debugEnabled = open;
                prefs.putBoolean("SecurityPhone", "Debug", open);
                break;

            default:
                break;
        }
    }

    @Override
    public void onSlide(int direction) {
        // Passes the switch's slide direction to the sliding layout.
        finishLayout.setScrollDirection(direction);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_general_login:
                // Tapping anywhere on the row flips the switch, the same as sliding it.
                loginSwitch.setChecked(!loginSwitch.isChecked());
                break;

            case R.id.ll_general_debug:
                debugSwitch.setChecked(!debugSwitch.isChecked());
                break;

            case R.id.view_open_debug:
                handleDebugTap();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                debugTrigger.setTag(0);
                break;

            default:
                break;
        }
        return false;
    }
}
