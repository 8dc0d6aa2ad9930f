package com.drabenex.securitysystem;

/**
 * Runs on the UI handler. When the selected house was the connected one, it clears the menu
 * selection with -1, then always refreshes the connection.
 */
class ConnectedStatusRunnable implements Runnable {
    final SecurityActivity activity;

    private final boolean connected;

    ConnectedStatusRunnable(SecurityActivity activity, boolean connected) {
        this.activity = activity;
        this.connected = connected;
    }

    @Override
    public void run() {
        if (activity.menuFragment != null && connected) {
            activity.menuFragment.selectItem(-1);
        }
        activity.model.refreshConnection();
    }
}
