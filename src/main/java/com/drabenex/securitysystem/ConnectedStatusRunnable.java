package com.drabenex.securitysystem;

/**
 * Runs on the UI handler. When the deleted house was the current one, it clears the menu
 * selection with -1, then always refreshes the connection.
 */
class ConnectedStatusRunnable implements Runnable {
    final SecurityActivity activity;

    private final boolean wasCurrent;

    ConnectedStatusRunnable(SecurityActivity activity, boolean wasCurrent) {
        this.activity = activity;
        this.wasCurrent = wasCurrent;
    }

    @Override
    public void run() {
        if (activity.menuFragment != null && wasCurrent) {
            activity.menuFragment.selectItem(-1);
        }
        activity.model.refreshConnection();
    }
}
