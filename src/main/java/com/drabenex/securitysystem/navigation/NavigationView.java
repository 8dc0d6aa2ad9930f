/*
 * Bottom bar with three text tabs (system control, camera and device control), inflated from a
 * layout into this RelativeLayout. One tab at a time shows as selected, starting with system
 * control. setSelectedTab changes that state without notifying anyone. A tap maps the view id to a
 * ControlType, highlights that tab and forwards the type to the NavigationListener.
 */
package com.drabenex.securitysystem.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.securitysystem.ControlType;
import com.drabenex.securitysystem.R;

/**
 * Navigation View
 */
public class NavigationView extends RelativeLayout implements View.OnClickListener {

    // context
    private Context context = null;

    // system control tab
    private TextView systemControlView;
    // camera tab
    private TextView cameraView;
    // device control tab
    private TextView deviceControlView;
    // content view
    private View contentView;
    // listener
    private NavigationListener listener = null;

    /**
     * Both shorter constructors chain to the three-argument one, so creation from code or from XML
     * runs the same setup.
     */
    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Views are inflated before clicks are bound and the default tab is set, because both
        // later steps use the tab fields that initViews fills.
        this.context = context;
        // init views
        initViews();
        // bind click listeners
        bindClicks();
        // set default selected tab
        selectDefault();
    }

    private void initViews() {
        // Inflated without a parent and then added filling this view, so the tabs share its width.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_navigation, null);
        systemControlView = (TextView) contentView.findViewById(R.id.tv_system_control);
        cameraView = (TextView) contentView.findViewById(R.id.tv_camera);
        deviceControlView = (TextView) contentView.findViewById(R.id.tv_device_control);
        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void bindClicks() {
        systemControlView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        deviceControlView.setOnClickListener(this);
    }

    private void selectDefault() {
        setSelectedTab(ControlType.SystemControl);
    }

    /**
     * set selected tab
     */
    public void setSelectedTab(ControlType type) {
        // Each case sets all three tabs, so only the chosen one stays selected; a type not listed
        // changes nothing.
        switch (type) {
            case SystemControl:
                // select system control
                systemControlView.setSelected(true);
                cameraView.setSelected(false);
                deviceControlView.setSelected(false);
                break;

            case Camera:
                // select camera
                systemControlView.setSelected(false);
                cameraView.setSelected(true);
                deviceControlView.setSelected(false);
                break;

            case DeviceControl:
                // select device control
                systemControlView.setSelected(false);
                cameraView.setSelected(false);
                deviceControlView.setSelected(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Ids other than the three tabs leave type null, and the click is then ignored.
        ControlType type = null;
        switch (view.getId()) {
            case R.id.tv_system_control:
                type = ControlType.SystemControl;
                break;

            case R.id.tv_camera:
                type = ControlType.Camera;
                break;

            case R.id.tv_device_control:
                type = ControlType.DeviceControl;
                break;

            default:
                break;
        }
        // Without a listener a tap does not move the highlight either, so the bar never shows a
        // tab the host was not told about.
        if (type != null && listener != null) {
            // update navigation view
            setSelectedTab(type);
            // callback to activity
            listener.onNavigate(view, type);
        }
    }

    /**
     * set NavigationListener
     */
    public void setNavigationListener(NavigationListener l) {
        this.listener = l;
    }
}
