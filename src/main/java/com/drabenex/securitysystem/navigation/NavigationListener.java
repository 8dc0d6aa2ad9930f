package com.drabenex.securitysystem.navigation;

import android.view.View;

import com.drabenex.securitysystem.ControlType;

/**
 * Navigation Listener
 */
public interface NavigationListener {

    /**
     * callback when navigation item selected
     * 
     * @param type
     *            ControlType
     */
    void onNavigate(View v, ControlType type);
}
