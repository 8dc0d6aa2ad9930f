/*
 * Receives control-row clicks: isOn is true for the on button, and item is that group's device.
 */
package com.drabenex.securitysystem.content;

public interface DeviceSwitchListener {
    void onDeviceAction(boolean isOn, ActionItem item);
}
