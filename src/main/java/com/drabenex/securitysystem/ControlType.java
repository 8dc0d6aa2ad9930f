/*
 * The three kinds of control the app distinguishes, including the camera.
 */
package com.drabenex.securitysystem;

public enum ControlType {
    SystemControl,
    Camera,
    DeviceControl
}
