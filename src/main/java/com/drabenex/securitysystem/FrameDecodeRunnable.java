/*
 * Turns one received video frame into a bitmap and hands it on, sharing state through the
 * SecurityModel it is given. When encryptionType is 1, the frame bytes pass through the model's
 * cipher in 16-byte blocks; otherwise the first frameLength bytes are copied as they are. The
 * model's decodeFinished flag is false while the bytes are being prepared. A decoded bitmap then
 * updates the model's frame counter, resolution and frame rate. It is delivered to the frame
 * callback when one is still referenced, and otherwise to the view callback.
 */
package com.drabenex.securitysystem;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.p2p.pppp_api.AVFrameHead;

import java.io.ByteArrayInputStream;

class FrameDecodeRunnable implements Runnable {
    final SecurityModel model;

    private final byte[] frameData;
    private final int encryptionType;
    private final int frameLength;
    private final int maxFrameRate;
    private final int channel;

    FrameDecodeRunnable(SecurityModel model, byte[] frameData, int encryptionType, int frameLength, int maxFrameRate, int channel) {
        this.model = model;
        this.frameData = frameData;
        this.encryptionType = encryptionType;
        this.frameLength = frameLength;
        this.maxFrameRate = maxFrameRate;
        this.channel = channel;
    }

    @Override
    public void run() {
        this.model.decodeFinished = false;
        // The output buffer is AVFrameHead.LEN_HEAD bytes shorter than the received data, and both
        // branches fill it from index 0.
        byte[] frame = new byte[frameData.length - AVFrameHead.LEN_HEAD];
        if (1 == encryptionType) {
            try {
                // Decrypt the frame in 16-byte blocks
                byte[] block = new byte[16];
                int len = frameData.length - AVFrameHead.LEN_HEAD;
                // When len is not a multiple of 16, the last copy into frame runs past its end,
                // and the catch below only logs it, leaving the remaining bytes zero.
                for (int i = 0; i < len; i += 16) {
                    System.arraycopy(frameData, i, block, 0, 16);
                    // Each block is passed to doFinal separately, so cipher state does not carry
                    // from one block to the next.
                    byte[] result = this.model.cipher.doFinal(block, 0, 16);
                    System.arraycopy(result, 0, frame, i, 16);
                }
                System.arraycopy(frame, 0, frame, 0, frameLength);
            } catch (Exception e) {
                this.model.logger.error("Decrypt Failed!!");
            }
        } else {
            System.arraycopy(frameData, 0, frame, 0, frameLength);
        }
        // decodeFinished turns true once the bytes are ready, before the bitmap is decoded, even
        // if decryption failed.
        this.model.decodeFinished = true;
        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(frame));
        // A null bitmap means the bytes did not decode as an image, and then no counter, rate or
        // callback is touched.
        if (bitmap != null) {
            this.model.frameCount++;
            // Only a width of exactly 352 counts as resolution 1; every other width gives 0.
            if (bitmap.getWidth() == 352) {
                this.model.resolution = 1;
            } else {
                this.model.resolution = 0;
            }

            // Frame rate is recomputed once a second and capped at the maximum
            if (System.currentTimeMillis() - this.model.lastFpsTime >= 1000) {
                this.model.lastFpsTime = System.currentTimeMillis();
                this.model.frameRate = this.model.frameCount;
                this.model.frameCount = 0;
                // For example, 30 frames counted in the last second with maxFrameRate 25 reports
                // 25, while 18 frames reports 18.
                if (this.model.frameRate > maxFrameRate) {
                    this.model.frameRate = maxFrameRate;
                }
            }

            // Both callbacks are held through weak references, so either may have been cleared.
            // The view callback is used only when no frame callback is live.
            FrameCallback callback;
            if (this.model.frameCallbackRef != null) {
                callback = this.model.frameCallbackRef.get();
            } else {
                callback = null;
            }
            if (callback != null) {
                callback.onFrame(channel, encryptionType, bitmap, this.model.resolution, maxFrameRate, this.model.frameRate);
            } else {
                ViewCallback viewCallback;
                if (this.model.viewCallbackRef != null) {
                    viewCallback = this.model.viewCallbackRef.get();
                } else {
                    viewCallback = null;
                }
                if (viewCallback != null)
                    viewCallback.onFrameDrawn(channel, encryptionType, bitmap, this.model.resolution, maxFrameRate, this.model.frameRate);
            }
        }
    }
}
