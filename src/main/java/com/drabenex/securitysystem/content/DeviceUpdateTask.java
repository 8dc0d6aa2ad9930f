/*
 * Runnable that ends a device load: it clears loading, finishes the pull refresh, then shows the
 * no-devices layout when there is no adapter or it has no groups, and hides it otherwise.
 */
package com.drabenex.securitysystem.content;

import android.view.View;

class DeviceUpdateTask implements Runnable {
    
    final PagedViewDevice device;
    
    DeviceUpdateTask(PagedViewDevice device) {
        this.device = device;
    }
    
    public void run() {
        device.setLoading(false);
        device.refreshableView.finishRefresh();

        /*检测当前设备是否大于0*/
        if ((device.adapter == null) || (device.adapter.getGroupCount() <= 0)) {
            device.noDevicesLayout.setVisibility(View.VISIBLE);
        } else {
            device.noDevicesLayout.setVisibility(View.GONE);
        }           
    }
    
}
