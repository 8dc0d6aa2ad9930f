/*
 * Runnable that starts a device data request only when the page has a listener: it clears the
 * no-devices layout's vertical offset, hides that layout, shows the loading state, then sends
 * action "getActionData" with index -1.
 */
package com.drabenex.securitysystem.content;

import android.view.View;

class DeviceActionTask implements Runnable {
    
    final PagedViewDevice device;
    
    DeviceActionTask(PagedViewDevice device) {
        this.device = device;
    }
    
    public void run() {
        if (device.listener != null) {
            device.noDevicesLayout.setTranslationY(0);
            device.noDevicesLayout.setVisibility(View.GONE);
            device.setLoading(true);
            device.listener.onAction(device, "getActionData", -1);
        }       
    }
    
}
