/*
 * A UI listener through which the model reports results for actions, status and switches. It also
 * reports connection progress, camera and frame updates, mute, resolution and security state.
 */
package com.drabenex.securitysystem;

import android.graphics.Bitmap;

public abstract interface ViewCallback
{
  public abstract void onActionResult(boolean success);

  public abstract void onConnectResult(ConnectResult result);

  public abstract void onCameraSelected(int camera);

  public abstract void onFrameDrawn(int channel, int encryption, Bitmap bitmap, int resolution, int maxFrameRate, int frameRate);

  public abstract void onMuteChanged(boolean muted);

  public abstract void onSecurityState(int state);

  public abstract void onResolutionChanged(int channel, int resolution);

  public abstract void onStatusResult(boolean success);

  public abstract void onConnecting();

  public abstract void onSecuritySwitchResult(boolean success);

  /**
   * ActionTask calls this once a switch request finishes, passing the boolean returned by
   * SecurityModel.switchStatus.
   */
  public abstract void onSwitchResult(boolean success);
}
