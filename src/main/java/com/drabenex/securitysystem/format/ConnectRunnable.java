/*
 * Opens a PPCS connection to session.deviceId on a worker thread and records connectState: 0 while
 * connecting, 1 on success, -1 on failure. On success it calls session.onConnected before
 * PPCS_Check. The check only logs whether the link runs in P2P or relay mode. Either way the
 * callback then receives the handle, where a negative value means the connect failed.
 */
package com.drabenex.securitysystem.format;

import com.p2p.pppp_api.PPCS_APIs;

class ConnectRunnable
  implements Runnable
{

    final P2pSession session;

    ConnectRunnable(P2pSession session)
    {
        super();
        this.session = session;
    }

    public void run()
    {
        this.session.connectState = 0;
        this.session.sessionHandle = PPCS_APIs.PPCS_Connect(this.session.deviceId, (byte)1, 0);
        if (this.session.sessionHandle >= 0)
        {
            this.session.connectState = 1;
            this.session.logger.info("client connect successful sessionhandle == " + this.session.sessionHandle);
            this.session.onConnected();
            // The check result does not change connectState or the callback. A failed check is
            // only logged.
            int result = PPCS_APIs.PPCS_Check(this.session.sessionHandle, this.session.sessionInfo);
            this.session.logger.info("Client Check Result == " + result);
            if (result == PPCS_APIs.ERROR_PPCS_SUCCESSFUL)
            {
                this.session.logger.info("Communication mode == " + (this.session.sessionInfo.getMode() == 0 ? "P2P" : "Relay"));
            }
        }
        else
        {
            this.session.connectState = -1;
            this.session.logger.info("client connect failure sessionhandle == " + this.session.sessionHandle);
        }
        // This runs after onConnected, so the connection has already been set up on the session
        // before the listener hears about it.
        if (this.session.callback != null) this.session.callback.onConnectState(this.session.sessionHandle);
    }
}
