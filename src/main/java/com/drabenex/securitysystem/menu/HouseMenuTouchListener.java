/*
 * Logs every touch on the menu's root view and returns false, so the event is not consumed and
 * normal touch handling continues.
 */
package com.drabenex.securitysystem.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * HouseMenuTouchListener
 */
class HouseMenuTouchListener implements View.OnTouchListener {

    final HouseMenuFragment fragment;

    HouseMenuTouchListener(HouseMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.log.error("onTouch");
        return false;
    }
}
