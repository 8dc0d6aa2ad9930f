/*
 * Connection outcomes: four distinct error kinds plus the Connected state.
 */
package com.drabenex.securitysystem;

public enum ConnectResult {
    ErrorUrl, ErrorNetwork, ErrorConnect, ErrorID, Connected
}
