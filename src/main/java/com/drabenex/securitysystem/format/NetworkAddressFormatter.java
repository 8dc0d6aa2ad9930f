package com.drabenex.securitysystem.format;

import java.net.InetSocketAddress;

/**
 * Formats a session's address for display.
 */
public final class NetworkAddressFormatter {
    private NetworkAddressFormatter() {
    }

    /** "host:port" of a connected (resolved) address, or "" when there is none. */
    public static String format(InetSocketAddress address) {
        // An unresolved address has no InetAddress, so this expects a resolved one.
        return address == null ? "" : address.getAddress().getHostAddress() + ":" + address.getPort();
    }
}
