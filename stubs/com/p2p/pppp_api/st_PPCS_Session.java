package com.p2p.pppp_api;

import java.net.InetSocketAddress;

/**
 * Stand-in for the PPCS SDK's session info (see PPCS_APIs): what PPCS_Check fills in.
 */
public class st_PPCS_Session {
    int mode = 0;
    InetSocketAddress remoteAddress = null;

    /** 0 P2P, 1 relay. */
    public int getMode() {
        return mode;
    }

    /** The house's address, or null before a successful PPCS_Check. */
    public InetSocketAddress getRemoteAddress() {
        return remoteAddress;
    }
}
