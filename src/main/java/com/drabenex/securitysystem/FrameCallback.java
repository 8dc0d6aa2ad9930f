package com.drabenex.securitysystem;

import android.graphics.Bitmap;

public interface FrameCallback {
    public abstract void onCode(int code);

    public abstract void onFrame(int which, int encrypt, Bitmap bmp, int size, int fps, int code);
}
