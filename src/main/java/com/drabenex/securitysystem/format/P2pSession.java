package com.drabenex.securitysystem.format;

import com.drabenex.securitysystem.util.DebugLog;
import com.p2p.pppp_api.AVStreamIOHead;
import com.p2p.pppp_api.PPCS_APIs;
import com.p2p.pppp_api.st_PPCS_Session;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One P2P session with a house: commands and replies on channel 0, video on channel 1 (the
 * protocol is written down in com.p2p.house.HouseStandIn).
 */
public class P2pSession {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /** Sends and reconnects never block the main thread: writes go through one worker. */
    private static final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "P2pWriter");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** Takes the reports of a session that is closed or disconnected. */
    private static final SessionCallback silent = new SessionCallback() {
        public void onClose() {
        }

        public void onConnectState(int sessionHandle) {
        }

        public void onMessage(int type, String message) {
        }

        public void onVideoData(int whichCamera, int isEncrypt, byte[] data, int frameSize, int fps) {
        }
    };

    String deviceId = "";
    volatile int sessionHandle = -1;
    /** -1 not connected, 0 connecting, 1 connected. */
    volatile int connectState = -1;
    final st_PPCS_Session sessionInfo = new st_PPCS_Session();
    final DebugLog logger = DebugLog.getInstance();
    volatile SessionCallback callback;
    /** True from connection until the session is closed. */
    volatile boolean running = false;

    private boolean disconnected = false;
    private volatile boolean receiving = false;
    private AvReceiveThread receiveThread = null;

    public P2pSession(SessionCallback callback) {
        this.callback = callback;
    }

    /** Connects to the house with this id on a new thread; the result goes to onConnectState. */
    public void connect(String deviceId) {
        this.deviceId = deviceId;
        // Set before the thread starts, so getState reports "connecting" at once.
        this.connectState = 0;
        new Thread(new ConnectRunnable(this), "P2pConnect").start();
    }

    /** Sends the command text "command argument" on channel 0. */
    public void send(final String command, final int argument) {
        writer.execute(new Runnable() {
            public void run() {
                // For example, ("selectCamera", 1) becomes a header of type 0 followed by the text
                // "selectCamera 1".
                byte[] packet = AVStreamIOHead.pack(0, (command + " " + argument).getBytes(UTF_8));
                // sessionHandle is read when the task runs, not when send was called.
                int ret = PPCS_APIs.PPCS_Write(sessionHandle, (byte) 0, packet, packet.length);
                logger.info("send " + command + " " + argument + " == " + ret);
            }
        });
    }

    /** Ends the session; no report follows. */
    public synchronized void disconnect() {
        // Set first, so an onConnected that arrives later closes the handle instead of starting
        // reads.
        disconnected = true;
        // Replaced before closeSession, which then hands onClose to the silent callback.
        callback = silent;
        closeSession();
        // Also covers a session still connecting, where closeSession returns early.
        connectState = -1;
    }

    synchronized void onConnected() {
        if (disconnected) {
            connectState = -1;
            PPCS_APIs.PPCS_Close(sessionHandle);
            return;
        }
        // Must be true before the read thread starts, or its loop ends at once.
        running = true;
        new Thread(new Runnable() {
            public void run() {
                readControl();
            }
        }, "P2pControl").start();
    }

    /** Reads control messages (a stream header, then the text) until the session closes. */
    private void readControl() {
        AVStreamIOHead head = new AVStreamIOHead();
        int[] size = new int[1];
        while (running) {
            // A fresh header buffer is needed each round because buf is replaced by the payload
            // buffer.
            byte[] buf = new byte[AVStreamIOHead.LEN_HEAD];
            size[0] = buf.length;
            int ret = PPCS_APIs.PPCS_Read(sessionHandle, (byte) 0, buf, size, 10000);
            // A short header read is skipped and the loop reads again.
            if (ret >= 0 && size[0] == buf.length) {
                head.setData(buf);
                buf = new byte[head.getDataSize()];
                size[0] = buf.length;
                ret = PPCS_APIs.PPCS_Read(sessionHandle, (byte) 0, buf, size, 10000);
                if (ret >= 0) {
                    // Only the bytes actually read are decoded; size[0] may be less than the
                    // payload size.
                    callback.onMessage(head.getStreamIOType(), new String(buf, 0, size[0], UTF_8));
                }
            }
            // ret comes from whichever read ran last. Closing clears running, which ends the loop.
            if (ret < 0) {
                logger.error("control read == " + ret);
                closeSession();
            }
        }
    }

    /** Stops and closes the session; reports onClose once, unless we disconnected. */
    void closeSession() {
        SessionCallback closed;
        // Only the first of several concurrent closers gets past this check. onClose is called
        // after the lock is released.
        synchronized (this) {
            if (!running) return;
            running = false;
            receiving = false;
            connectState = -1;
            // Taken before the swap. After disconnect this is already the silent callback.
            closed = callback;
            callback = silent;
        }
        PPCS_APIs.PPCS_Close(sessionHandle);
        closed.onClose();
    }

    public int getState() {
        return connectState;
    }

    /** The house's address, null when there is none. */
    public InetSocketAddress getAddress() {
        return sessionInfo.getRemoteAddress();
    }

    public void selectCamera(byte[] camera) {
        // Only the first byte is sent, as a signed number, so the array must not be empty.
        send("selectCamera", camera[0]);
    }

    public void switchResolution(byte[] resolution) {
        send("switchResolution", resolution[0]);
    }

    public boolean isReceiving() {
        return receiving;
    }

    /** Turns video on; frames go to onVideoData. */
    public synchronized void startReceiving() {
        receiving = true;
        // At most one receive thread is created, and none before connection. The flag and the
        // command are sent either way.
        if (receiveThread == null && running) {
            receiveThread = new AvReceiveThread(this);
            receiveThread.start();
        }
        send("startVideo", 0);
    }

    public void stopReceiving() {
        receiving = false;
        send("stopVideo", 0);
    }
}
