package com.p2p.house;

import com.p2p.pppp_api.AVFrameHead;
import com.p2p.pppp_api.AVStreamIOHead;
import com.p2p.pppp_api.PPCS_APIs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for a house (the security hub), which cannot be had here: a plain program that answers
 * the PPCS stand-in's transport (see PPCS_APIs) for one device id.
 * Run: {@code java com.p2p.house.HouseStandIn <deviceId> [port]}, or in-process
 * {@code start(deviceId, port)} (port 0 picks a free one) and {@code close()}.
 * <p>
 * The command protocol (what the app's P2pSession speaks). Every message is one PPCS packet:
 * an AVStreamIOHead, then its data.
 * <ul>
 * <li>Channel 0, app to house: stream IO type 0, data the UTF-8 text {@code "<command> <number>"}.
 * <li>Channel 0, house to app: stream IO type = message type, data UTF-8 text:
 * <ul>
 * <li>{@code getActionData} → 1: {@code <Actions><Action>} with {@code Index, ActionID, ActionType,
 * Enable, ActionName, Description, Delete} (ActionType 0 = socket) {@code </Action>…</Actions>}
 * <li>{@code getActionStatusData} → 2: {@code <Statuses><int id="9" status="1"/>…</Statuses>}
 * (status 0 off, 1 on) for every action
 * <li>{@code switchPower n} → 3: the statuses of the switched action; n is an action id to switch
 * it on, the id − 8 to switch it off; none when n is neither
 * <li>{@code getHouseSecState} → 4: the security state, "0" disarmed, "1" armed, "2" at home
 * <li>{@code switchHouseSecState s} → 5: "1" when s is a state (it is set), else "0"
 * <li>{@code selectCamera c} → 6: c when it is camera 0 or 1 (it is selected), else "-1"
 * <li>{@code switchResolution r}, no answer: 1 gives 352×288 frames, anything else 640×480
 * <li>{@code startVideo}, {@code stopVideo}, no answer: while on, about ten JPEG frames a
 * second of the selected camera go on channel 1.
 * </ul>
 * <li>Channel 1, house to app: stream IO type 1, data an AVFrameHead (codec 1, MJPEG) and the
 * JPEG. Camera 1's frames are encrypted: the JPEG padded with zeros to a multiple of 16 bytes,
 * AES/ECB, key = the MD5 of the UTF-8 device id.
 * </ul>
 */
public final class HouseStandIn implements Closeable {
    private final String deviceId;
    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    // The house's state, guarded by this.
    private final int[] ids = {9, 10, 11, 20};
    private final int[] types = {0, 0, 0, 1};
    private final String[] names = {"Living room lamp", "Kettle", "Heater", "Siren"};
    private final String[] descriptions = {"Socket by the sofa", "Kitchen socket", "Bedroom socket", "Hall alarm siren"};
    private final int[] status = {0, 1, 0, 0};
    private int secState = 0;
    private int camera = 0;
    private int resolution = 0;

    private HouseStandIn(String deviceId, int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        this.deviceId = deviceId;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(port));
    }

    /** Starts the house on a background thread; close() stops it. */
    public static HouseStandIn start(String deviceId, int port) throws IOException {
        HouseStandIn house = new HouseStandIn(deviceId, port);
        Thread thread = new Thread(house::accept, "house-accept");
        thread.setDaemon(true);
        thread.start();
        return house;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: HouseStandIn <deviceId> [port]");
            System.exit(2);
        }
        HouseStandIn house = new HouseStandIn(args[0], args.length > 1 ? Integer.parseInt(args[1]) : PPCS_APIs.DEFAULT_PORT);
        System.out.println("house " + args[0] + " on port " + house.getPort());
        house.accept();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Socket socket : clients) socket.close();
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = server.accept();
                socket.setTcpNoDelay(true);
                new Thread(() -> serve(socket), "house-client").start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void serve(Socket socket) {
        clients.add(socket);
        AtomicBoolean video = new AtomicBoolean(false);
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            boolean known = deviceId.equals(in.readUTF());
            out.writeInt(known ? PPCS_APIs.ERROR_PPCS_SUCCESSFUL : PPCS_APIs.ERROR_PPCS_INVALID_ID);
            out.flush();
            if (!known) return;
            Thread streamer = new Thread(() -> stream(socket, out, video), "house-video");
            streamer.setDaemon(true);
            streamer.start();
            while (true) {
                int channel = in.readUnsignedByte();
                byte[] packet = new byte[in.readInt()];
                in.readFully(packet);
                if (channel != 0 || packet.length < AVStreamIOHead.LEN_HEAD) continue;
                String[] command = new String(packet, AVStreamIOHead.LEN_HEAD, packet.length - AVStreamIOHead.LEN_HEAD,
                        StandardCharsets.UTF_8).trim().split(" ");
                System.out.println("house " + deviceId + ": " + String.join(" ", command));
                int number = command.length > 1 ? Integer.parseInt(command[1]) : 0;
                answer(command[0], number, out, video);
            }
        } catch (IOException | RuntimeException e) {
            // the client left
        } finally {
            clients.remove(socket);
        }
    }

    private synchronized void answer(String command, int n, DataOutputStream out, AtomicBoolean video) throws IOException {
        switch (command) {
            case "getActionData":
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Actions>");
                for (int i = 0; i < ids.length; i++) {
                    xml.append("<Action><Index>").append(i).append("</Index><ActionID>").append(ids[i])
                            .append("</ActionID><ActionType>").append(types[i]).append("</ActionType><Enable>1</Enable><ActionName>")
                            .append(names[i]).append("</ActionName><Description>").append(descriptions[i])
                            .append("</Description><Delete>0</Delete></Action>");
                }
                reply(out, 1, xml.append("</Actions>").toString());
                break;
            case "getActionStatusData":
                reply(out, 2, statuses(0, ids.length));
                break;
            case "switchPower":
                int on = indexOf(n);
                int off = indexOf(n + 8);
                if (on >= 0) status[on] = 1;
                if (off >= 0) status[off] = 0;
                int i = on >= 0 ? on : off;
                reply(out, 3, i >= 0 ? statuses(i, i + 1) : statuses(0, 0));
                break;
            case "getHouseSecState":
                reply(out, 4, String.valueOf(secState));
                break;
            case "switchHouseSecState":
                boolean valid = n >= 0 && n <= 2;
                if (valid) secState = n;
                reply(out, 5, valid ? "1" : "0");
                break;
            case "selectCamera":
                if (n == 0 || n == 1) camera = n;
                reply(out, 6, String.valueOf(n == 0 || n == 1 ? n : -1));
                break;
            case "switchResolution":
                resolution = n == 1 ? 1 : 0;
                break;
            case "startVideo":
            case "stopVideo":
                video.set("startVideo".equals(command));
                break;
            default:
                break;
        }
    }

    private int indexOf(int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) return i;
        }
        return -1;
    }

    private String statuses(int from, int to) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Statuses>");
        for (int i = from; i < to; i++) {
            xml.append("<int id=\"").append(ids[i]).append("\" status=\"").append(status[i]).append("\"/>");
        }
        return xml.append("</Statuses>").toString();
    }

    private static void reply(DataOutputStream out, int type, String text) throws IOException {
        send(out, 0, AVStreamIOHead.pack(type, text.getBytes(StandardCharsets.UTF_8)));
    }

    private static void send(DataOutputStream out, int channel, byte[] data) throws IOException {
        synchronized (out) {
            out.writeByte(channel);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }
    }

    /** Sends frames of the selected camera while video is on, until the client leaves. */
    private void stream(Socket socket, DataOutputStream out, AtomicBoolean video) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(deviceId.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            for (int n = 0; !socket.isClosed(); n++) {
                Thread.sleep(100);
                if (!video.get()) continue;
                int cam;
                int res;
                synchronized (this) {
                    cam = camera;
                    res = resolution;
                }
                byte[] jpeg = frame(cam, res, n);
                byte[] data = cam == 1 ? cipher.doFinal(Arrays.copyOf(jpeg, (jpeg.length + 15) / 16 * 16)) : jpeg;
                byte[] head = AVFrameHead.pack(1, cam, cam, clients.size(), (int) System.currentTimeMillis(), jpeg.length);
                byte[] body = Arrays.copyOf(head, head.length + data.length);
                System.arraycopy(data, 0, body, head.length, data.length);
                send(out, 1, AVStreamIOHead.pack(1, body));
            }
        } catch (Exception e) {
            // the client left
        }
    }

    /** A picture made now: the camera's colour, one or two marks for the camera, a moving ball. */
    private static byte[] frame(int camera, int resolution, int n) throws IOException {
        int width = resolution == 1 ? 352 : 640;
        int height = resolution == 1 ? 288 : 480;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(camera == 0 ? new Color(40, 70, 120) : new Color(40, 110, 60));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        for (int i = 0; i <= camera; i++) g.fillRect(16 + i * 24, 16, 16, 16);
        g.fillOval((n * 8) % (width - 40), height / 2 - 20, 40, 40);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }
}
