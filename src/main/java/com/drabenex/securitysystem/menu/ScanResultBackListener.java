/*
 * Routes the back action from a title bar to the scan result screen's own onBackPressed, giving it
 * the same effect as the system back key.
 */
package com.drabenex.securitysystem.menu;

import com.drabenex.securitysystem.widget.OnBackListener;

/**
 * ScanResultBackListener
 */
class ScanResultBackListener implements OnBackListener {

    final ScanResultActivity activity;

    ScanResultBackListener(ScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBack() {
        activity.onBackPressed();
    }
}
