package com.drabenex.securitysystem.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the area behind a translucent status bar with a view laid over the top of the window.
 */
public class StatusBarCompat {
    private final View statusBarView;
    private final boolean translucent;

    public StatusBarCompat(Activity activity) {
        // Read once here, so a flag set later is not seen.
        translucent = (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        statusBarView = new View(activity) {
            // As high as the top inset that fitsSystemWindows pads the content by; 0 without one.
            @Override
            protected boolean fitSystemWindows(Rect insets) {
                // These are the FrameLayout params given in the constructor.
                getLayoutParams().height = insets.top;
                requestLayout();
                // Returning false leaves the insets to the other views.
                return false;
            }
        };
        // Hidden until setStatusBarVisible shows it.
        statusBarView.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(statusBarView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
    }

    /** Shown only while the status bar is translucent; otherwise it would cover the content. */
    public void setStatusBarVisible(boolean visible) {
        statusBarView.setVisibility(visible && translucent ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarBackground(int colorRes) {
        statusBarView.setBackgroundColor(statusBarView.getResources().getColor(colorRes));
    }
}
