package com.drabenex.securitysystem;

/**
 * On close, sets the menu mode again from the current page: page 0 gets 1, any other page 2.
 */
class MenuCloseListener implements com.drabenex.securitysystem.slidingmenu.lib.i {
    final SecurityActivity activity;

    MenuCloseListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        if (activity.contentView.getCurrentPage() == 0) {
            activity.m().g(1);
        } else {
            activity.m().g(2);
        }
    }
}
