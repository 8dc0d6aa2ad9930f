/*
 * Receives camera selection changes and each frame as a Bitmap with its channel, encryption and
 * rate values.
 */
package com.drabenex.securitysystem;

import android.graphics.Bitmap;

public interface FrameCallback {
    public abstract void onCameraSelected(int camera);

    public abstract void onFrame(int channel, int encryption, Bitmap bitmap, int resolution, int maxFrameRate, int frameRate);
}
