/*
 * Receives P2P session events: close, the connect result as a handle, typed text messages and
 * video frame bytes.
 */
package com.drabenex.securitysystem.format;

public abstract interface SessionCallback
{
  public abstract void onClose();

  public abstract void onConnectState(int sessionHandle);

  public abstract void onMessage(int type, String message);

  public abstract void onVideoData(int whichCamera, int isEncrypt, byte[] data, int frameSize, int fps);
}
