package com.p2p.pppp_api;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the PPCS P2P SDK, whose native library cannot be had here: a small working
 * replacement with only the calls the app makes.
 * <p>
 * Transport: each session is one TCP connection to the address in the system property
 * {@code pppp.server}, else the environment variable {@code PPPP_SERVER} ({@code host} or
 * {@code host:port}), default {@code 127.0.0.1:32100}. The client opens with
 * {@code DataOutput.writeUTF(deviceId)}; the house answers {@code writeInt(0)} or
 * {@code writeInt(ERROR_PPCS_INVALID_ID)} when it has another id. Then both sides send packets
 * {@code [channel: 1 byte][length: 4 bytes big-endian][payload]}; each channel is a byte stream
 * (what travels on channels 0 and 1 is written down in com.p2p.house.HouseStandIn).
 * <p>
 * {@link #PPCS_Read} reads exactly {@code size[0]} bytes of a channel; when they do not come
 * within the timeout it takes nothing and returns 0 with {@code size[0] = 0}.
 */
public final class PPCS_APIs {
    public static final int ERROR_PPCS_SUCCESSFUL = 0;
    public static final int ERROR_PPCS_NOT_INITIALIZED = -1;
    /** The house at the address has another device id. */
    public static final int ERROR_PPCS_INVALID_ID = -4;
    public static final int ERROR_PPCS_INVALID_SESSION_HANDLE = -11;
    public static final int ERROR_PPCS_SESSION_CLOSED_REMOTE = -12;
    /** Also what PPCS_Connect returns when the house cannot be reached. */
    public static final int ERROR_PPCS_SESSION_CLOSED_TIMEOUT = -13;
    public static final int ERROR_PPCS_SESSION_CLOSED_CALLED = -14;
    public static final int DEFAULT_PORT = 32100;

    private static final int CHANNELS = 8;
    private static volatile boolean initialized = false;
    private static final Map<Integer, Link> links = new ConcurrentHashMap<Integer, Link>();
    private static final AtomicInteger nextHandle = new AtomicInteger();

    private PPCS_APIs() {
    }

    public static int PPCS_Initialize() {
        initialized = true;
        return ERROR_PPCS_SUCCESSFUL;
    }

    /** Closes every open session. */
    public static int PPCS_DeInitialize() {
        initialized = false;
        for (Integer handle : links.keySet()) {
            PPCS_Close(handle);
        }
        return ERROR_PPCS_SUCCESSFUL;
    }

    /** Returns a session handle (0 or more) or an error code. */
    public static int PPCS_Connect(String deviceId, byte enableLanSearch, int udpPort) {
        if (!initialized) return ERROR_PPCS_NOT_INITIALIZED;
        String server = System.getProperty("pppp.server", System.getenv("PPPP_SERVER"));
        if (server == null || server.length() == 0) server = "127.0.0.1";
        int colon = server.lastIndexOf(':');
        String host = colon < 0 ? server : server.substring(0, colon);
        int port = colon < 0 ? DEFAULT_PORT : Integer.parseInt(server.substring(colon + 1));
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), 5000);
            socket.setTcpNoDelay(true);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out.writeUTF(deviceId);
            out.flush();
            socket.setSoTimeout(5000);
            int answer = in.readInt();
            socket.setSoTimeout(0);
            if (answer != ERROR_PPCS_SUCCESSFUL) {
                socket.close();
                return answer;
            }
            int handle = nextHandle.getAndIncrement();
            Link link = new Link(socket, in, out);
            links.put(handle, link);
            link.start();
            return handle;
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return ERROR_PPCS_SESSION_CLOSED_TIMEOUT;
        }
    }

    /** Fills info with the session's mode (0 P2P, 1 relay; always 0 here) and remote address. */
    public static int PPCS_Check(int handle, st_PPCS_Session info) {
        Link link = links.get(handle);
        if (link == null) return initialized ? ERROR_PPCS_INVALID_SESSION_HANDLE : ERROR_PPCS_NOT_INITIALIZED;
        if (link.closed != 0) return link.closed;
        info.mode = 0;
        info.remoteAddress = (InetSocketAddress) link.socket.getRemoteSocketAddress();
        return ERROR_PPCS_SUCCESSFUL;
    }

    /** Reads size[0] bytes of the channel into buf (see the class comment); 0 or an error code. */
    public static int PPCS_Read(int handle, byte channel, byte[] buf, int[] size, int timeoutMs) {
        Link link = links.get(handle);
        if (link == null) return initialized ? ERROR_PPCS_INVALID_SESSION_HANDLE : ERROR_PPCS_NOT_INITIALIZED;
        return link.read(channel, buf, size, timeoutMs);
    }

    /** Sends size bytes of buf on the channel; the count sent or an error code. */
    public static int PPCS_Write(int handle, byte channel, byte[] buf, int size) {
        Link link = links.get(handle);
        if (link == null) return initialized ? ERROR_PPCS_INVALID_SESSION_HANDLE : ERROR_PPCS_NOT_INITIALIZED;
        if (link.closed != 0) return link.closed;
        try {
            synchronized (link.out) {
                link.out.writeByte(channel);
                link.out.writeInt(size);
                link.out.write(buf, 0, size);
                link.out.flush();
            }
            return size;
        } catch (IOException e) {
            link.end(ERROR_PPCS_SESSION_CLOSED_REMOTE);
            return ERROR_PPCS_SESSION_CLOSED_REMOTE;
        }
    }

    /** Closes the session: reads waiting on it return ERROR_PPCS_SESSION_CLOSED_CALLED. */
    public static int PPCS_Close(int handle) {
        Link link = links.remove(handle);
        if (link == null) return ERROR_PPCS_INVALID_SESSION_HANDLE;
        link.end(ERROR_PPCS_SESSION_CLOSED_CALLED);
        try {
            link.socket.close();
        } catch (IOException ignored) {
        }
        return ERROR_PPCS_SUCCESSFUL;
    }

    /** One session: its socket, and a thread sorting incoming packets into channel buffers. */
    private static final class Link extends Thread {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        final byte[][] data = new byte[CHANNELS][];
        final int[] count = new int[CHANNELS];
        /** 0 while open, else the code reads give once the buffered bytes run short. */
        volatile int closed = 0;

        Link(Socket socket, DataInputStream in, DataOutputStream out) {
            super("PPCS-link");
            setDaemon(true);
            this.socket = socket;
            this.in = in;
            this.out = out;
            for (int i = 0; i < CHANNELS; i++) data[i] = new byte[4096];
        }

        @Override
        public void run() {
            try {
                while (true) {
                    int channel = in.readUnsignedByte() % CHANNELS;
                    byte[] payload = new byte[in.readInt()];
                    in.readFully(payload);
                    synchronized (this) {
                        if (count[channel] + payload.length > data[channel].length) {
                            byte[] bigger = new byte[Math.max(data[channel].length * 2, count[channel] + payload.length)];
                            System.arraycopy(data[channel], 0, bigger, 0, count[channel]);
                            data[channel] = bigger;
                        }
                        System.arraycopy(payload, 0, data[channel], count[channel], payload.length);
                        count[channel] += payload.length;
                        notifyAll();
                    }
                }
            } catch (IOException e) {
                end(ERROR_PPCS_SESSION_CLOSED_REMOTE);
            }
        }

        synchronized void end(int code) {
            if (closed == 0) closed = code;
            notifyAll();
        }

        synchronized int read(byte channel, byte[] buf, int[] size, int timeoutMs) {
            int ch = channel % CHANNELS;
            int wanted = size[0];
            long deadline = System.currentTimeMillis() + timeoutMs;
            while (count[ch] < wanted) {
                if (closed != 0) return closed;
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    size[0] = 0;
                    return ERROR_PPCS_SUCCESSFUL;
                }
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    size[0] = 0;
                    return ERROR_PPCS_SUCCESSFUL;
                }
            }
            System.arraycopy(data[ch], 0, buf, 0, wanted);
            System.arraycopy(data[ch], wanted, data[ch], 0, count[ch] - wanted);
            count[ch] -= wanted;
            return ERROR_PPCS_SUCCESSFUL;
        }
    }
}
