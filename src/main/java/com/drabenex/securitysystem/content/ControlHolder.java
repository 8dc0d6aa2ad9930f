/*
 * Holds one device control row's off and on buttons and the adapter that created it.
 */
package com.drabenex.securitysystem.content;

import android.widget.Button;

class ControlHolder {
    Button offButton;
    Button onButton;
    final DeviceAdapter owner;

    ControlHolder(DeviceAdapter adapter) {
        this.owner = adapter;
    }
}
