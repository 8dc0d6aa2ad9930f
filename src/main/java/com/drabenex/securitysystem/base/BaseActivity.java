package com.drabenex.securitysystem.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drabenex.securitysystem.R;
import com.drabenex.securitysystem.SecurityApplication;

/**
 * Base of the app's screens: sets up the status bar of protected screens and slides new screens in.
 */
public class BaseActivity extends Activity {
    /** Cleared by a subclass before super.onCreate to keep the window as it is (full screen). */
    protected boolean isProtected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isProtected) {
            ((SecurityApplication) getApplication()).setupStatusBar(this);
        }
    }

    /**
     * The transition applies only when it is set straight after startActivity.
     */
    protected void startActivityWithTransition(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.activity_slide_right_in,
                R.anim.activity_slide_remain);
    }
}
