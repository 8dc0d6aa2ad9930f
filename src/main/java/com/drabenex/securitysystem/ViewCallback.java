package com.drabenex.securitysystem;

import android.graphics.Bitmap;

public abstract interface ViewCallback
{
  public abstract void onActionResult(boolean success);

  public abstract void onConnectResult(ConnectResult result);

  public abstract void onErrorCode(int code);

  public abstract void onFrameDrawn(int which, int encrypt, Bitmap bmp, int size, int fps, int code);

  public abstract void onMuteChanged(boolean muted);

  public abstract void onProgress(int progress);

  public abstract void onResolutionChanged(int width, int height);

  public abstract void onStatusResult(boolean success);

  public abstract void onConnecting();

  public abstract void onSwitchChanged(boolean on);

  public abstract void onSwitchResult(boolean success);
}
