package com.drabenex.securitysystem;

import com.drabenex.securitysystem.slidingmenu.lib.SlidingMenu;

/**
 * On close, sets the touch mode again from the current page: page 0 lets a swipe from
 * anywhere open the menu, any other page none.
 */
class MenuCloseListener implements SlidingMenu.OnClosedListener {
    final SecurityActivity activity;

    MenuCloseListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClosed() {
        if (activity.contentView.getCurrentPage() == 0) {
            activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        } else {
            activity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
    }
}
