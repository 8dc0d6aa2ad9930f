package com.drabenex.securitysystem.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.securitysystem.slidingmenu.lib.SlidingMenu;

/**
 * A FragmentActivity whose content view lies on a SlidingMenu, above the menu view.
 */
public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu menu = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menu = new SlidingMenu(this);
        // The menu becomes the window's content, and the setContentView overrides below put
        // layouts into it. Each override uses menu, so calling one before this onCreate has run
        // throws a NullPointerException.
        super.setContentView(menu);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The menu is passed as parent only so the layout's root keeps its XML layout params.
        // setContent adds the view.
        menu.setContent(getLayoutInflater().inflate(layoutResID, menu, false));
    }

    @Override
    public void setContentView(View view) {
        menu.setContent(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        menu.setContent(view);
    }

    /**
     * Sets the menu view; it is in the window at once, so fragments can go into it.
     */
    public void setBehindContentView(int layoutRes) {
        menu.setMenu(getLayoutInflater().inflate(layoutRes, menu, false));
    }

    public SlidingMenu getSlidingMenu() {
        return menu;
    }
}
