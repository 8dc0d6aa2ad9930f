package com.drabenex.securitysystem;

/**
 * Listener passed to the sliding menu on open; it does nothing.
 */
class MenuOpenListener implements com.drabenex.securitysystem.slidingmenu.lib.k {
    final SecurityActivity activity;

    MenuOpenListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
    }
}
