/*
 * Opening the sliding menu changes nothing; only closing it resets the touch mode.
 */
package com.drabenex.securitysystem;

import com.drabenex.securitysystem.slidingmenu.lib.SlidingMenu;

class MenuOpenListener implements SlidingMenu.OnOpenedListener {
    final SecurityActivity activity;

    MenuOpenListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpened() {
    }
}
