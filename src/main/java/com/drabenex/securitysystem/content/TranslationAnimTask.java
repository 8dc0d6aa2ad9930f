/*
 * Runnable that slides the no-devices layout up by 10 pixels every 15 ms. It sends each new offset
 * to the device page's handler as message code 2 and does not move the view itself.
 */
package com.drabenex.securitysystem.content;

/**
 * 平移动画任务
 * 
 */
class TranslationAnimTask implements Runnable {

    final PagedViewDevice device;

    TranslationAnimTask(PagedViewDevice device) {
        this.device = device;
    }

    public void run() {
        int offsetY = (int) device.noDevicesLayout.getTranslationY();

        while (true) {
            offsetY -= 10;
            // The loop ends once the offset would go negative, so 0 is sent only when the start is
            // a multiple of 10: from 25 it sends 15 and 5, and from 20 it sends 10 and 0.
            if (offsetY < 0) {
                return;
            } else {
                device.handler.obtainMessage(2, offsetY).sendToTarget();
            }

            try {
                Thread.sleep(15L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
