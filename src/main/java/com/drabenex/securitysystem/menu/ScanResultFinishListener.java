/*
 * Closes the scan result screen by calling finish on it when the sliding layout reports that it
 * should finish.
 */
package com.drabenex.securitysystem.menu;

import com.drabenex.securitysystem.widget.OnFinishListener;

/**
 * ScanResultFinishListener
 */
class ScanResultFinishListener implements OnFinishListener {

    final ScanResultActivity activity;

    ScanResultFinishListener(ScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.finish();
    }
}
