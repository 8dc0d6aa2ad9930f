/*
 * Runs P2pSession against a HouseStandIn on loopback, with the pppp.server property pointing the
 * PPCS layer at its port. Rec records each SessionCallback event in thread-safe collections,
 * because callbacks arrive on the session's own threads, and await polls it until a condition
 * holds or 10 s pass. The tests cover connecting (only to the right id, failing once the house is
 * gone), sending commands and their replies, which ways of closing report onClose, and the video
 * stream. Frames arrive with the header stripped and camera 1's frames AES-encrypted; stopping,
 * restarting and losing the house end or resume them.
 */
package com.drabenex.securitysystem.format;

import static org.junit.Assert.*;

import com.p2p.house.HouseStandIn;
import com.p2p.pppp_api.AVFrameHead;
import com.p2p.pppp_api.PPCS_APIs;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The P2P link against the house stand-in on loopback (DebugLog needs Robolectric's Log). */
@RunWith(RobolectricTestRunner.class)
public class P2pSessionTest {
    static final String ID = "ABCDE-123456-FGHIJ";
    HouseStandIn house;

    static class Rec implements SessionCallback {
        /**
         * Counts onClose calls, so a single report can be told apart from duplicates.
         */
        final AtomicInteger closes = new AtomicInteger();
        /**
         * Null until onConnectState fires; then the handle, which is negative on failure, for
         * example ERROR_PPCS_INVALID_ID.
         */
        volatile Integer handle;
        final List<String> messages = new CopyOnWriteArrayList<>(), flags = new CopyOnWriteArrayList<>();
        final List<byte[]> frames = new CopyOnWriteArrayList<>();
        public void onClose() { closes.incrementAndGet(); }
        public void onConnectState(int h) { handle = h; }
        /**
         * Stored as "type:text", for example "4:2".
         */
        public void onMessage(int type, String text) { messages.add(type + ":" + text); }
        public void onVideoData(int cam, int enc, byte[] data, int size, int fps) {
            frames.add(data); // the stripped frame, then the LEN_HEAD bytes it was moved by
            // The third field is how far the array exceeds LEN_HEAD plus the reported size: 0 for
            // plain frames, and the AES padding, 0 to 15, for encrypted ones.
            flags.add(cam + "/" + enc + "/" + (data.length - AVFrameHead.LEN_HEAD - size));
        }
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    static P2pSession connect(Rec cb, String id) throws InterruptedException {
        P2pSession s = new P2pSession(cb);
        s.connect(id);
        // connect returns before the outcome is known; the handle arriving through onConnectState
        // marks success or failure.
        await(() -> cb.handle != null);
        return s;
    }

    @Before
    public void setUp() throws Exception {
        // PPCS is initialized before any session is created.
        PPCS_APIs.PPCS_Initialize();
        // Each test gets its own house on a port the system chooses.
        house = HouseStandIn.start(ID, 0);
        System.setProperty("pppp.server", "127.0.0.1:" + house.getPort());
    }

    @After
    public void tearDown() throws Exception {
        // Tests that already closed the house reach here too, so a second close must not fail.
        house.close();
    }

    @Test
    public void connectsOnlyToItsHouseAndCarriesCommands() throws Exception {
        Rec bad = new Rec(), ok = new Rec(), none = new Rec();
        // An id the house does not own is refused: state -1 and the invalid-id error as the
        // handle.
        assertEquals(-1, connect(bad, "XXXXX-000000-XXXXX").getState());
        assertEquals(PPCS_APIs.ERROR_PPCS_INVALID_ID, (int) bad.handle);
        P2pSession s = connect(ok, ID);
        assertTrue(ok.handle >= 0);
        assertEquals(1, s.getState());
        // The session's peer is the house's loopback port.
        assertEquals(house.getPort(), s.getAddress().getPort());
        s.send("switchHouseSecState", 2);
        s.send("getHouseSecState", 0);
        await(() -> ok.messages.size() == 2);
        // Replies come in order: setting the security state to 2 is answered as type 5 with 1, and
        // the state query as type 4 with 2.
        assertEquals("[5:1, 4:2]", ok.messages.toString());
        s.disconnect();
        house.close();
        // With the house gone, a new connect times out and ends at state -1.
        assertEquals(-1, connect(none, ID).getState());
        assertEquals(PPCS_APIs.ERROR_PPCS_SESSION_CLOSED_TIMEOUT, (int) none.handle);
    }

    @Test
    public void closeReportsOnceButOwnDisconnectDoesNot() throws Exception {
        Rec closed = new Rec(), left = new Rec(), lost = new Rec();
        P2pSession a = connect(closed, ID), b = connect(left, ID), c = connect(lost, ID);
        a.closeSession();
        // A second closeSession adds no further onClose.
        a.closeSession();
        // Disconnecting by itself reports no onClose.
        b.disconnect();
        // Losing the house reports onClose to the session that is still connected.
        house.close();
        await(() -> lost.closes.get() > 0);
        Thread.sleep(300); // the read threads see their ends too
        assertEquals(1, closed.closes.get());
        assertEquals(0, left.closes.get());
        assertEquals(1, lost.closes.get());
        // All three end in state -1, however they were ended.
        assertEquals("-1-1-1", "" + a.getState() + b.getState() + c.getState());
    }

    @Test
    public void framesArriveStrippedUntilStoppedOrHouseGone() throws Exception {
        Rec cb = new Rec();
        P2pSession s = connect(cb, ID);
        s.startReceiving();
        await(() -> cb.flags.size() > 0);
        byte[] f = cb.frames.get(0);
        // n is the length of the frame's content; the array is LEN_HEAD bytes longer than that.
        int n = f.length - AVFrameHead.LEN_HEAD;
        assertEquals("0/0/0", cb.flags.get(0));
        // A plain camera-0 frame starts with the JPEG SOI marker FF D8 and ends with EOI FF D9.
        assertArrayEquals(new byte[] {-1, (byte) 0xD8, -1, (byte) 0xD9}, new byte[] {f[0], f[1], f[n - 2], f[n - 1]});
        // Switches to camera 1, whose frames arrive with encoding 1.
        s.selectCamera(new byte[] {1});
        await(() -> cb.flags.stream().anyMatch(x -> x.startsWith("1/1/")));
        int i = cb.flags.size() - 1;
        f = cb.frames.get(i);
        assertEquals(0, (f.length - AVFrameHead.LEN_HEAD) % 16); // whole AES blocks, the JPEG's size padded
        assertTrue(cb.flags.get(i).matches("1/1/([0-9]|1[0-5])"));
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        // The key is the MD5 of the id's UTF-8 bytes, which is 16 bytes, so AES-128. ECB with no
        // padding lets the first block decrypt on its own.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(ID.getBytes("UTF-8")), "AES"));
        f = aes.doFinal(f, 0, 16);
        // The first decrypted block starts with the JPEG SOI marker.
        assertEquals(-1, f[0]);
        assertEquals((byte) 0xD8, f[1]);

        s.stopReceiving();
        s.send("getHouseSecState", 0); // answered after the house has stopped the video
        // The reply shows the stop was processed; the 300 ms wait then lets frames already in
        // flight drain.
        await(() -> cb.messages.contains("4:0"));
        Thread.sleep(300);
        cb.frames.clear();
        Thread.sleep(500);
        // Cleared after the drain, then 500 ms with no frames shows the stream has stopped.
        assertEquals(0, cb.frames.size());
        assertFalse(s.isReceiving());
        // Receiving can be started again on the same session.
        s.startReceiving();
        await(() -> cb.frames.size() > 0);

        house.close();
        // Waits until onClose has fired exactly once and no AvReceiveThread is left, so losing the
        // house also ends the receive thread.
        await(() -> cb.closes.get() == 1 && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof AvReceiveThread));
        assertEquals(-1, s.getState());
        assertFalse(s.isReceiving());
    }
}
