package com.drabenex.securitysystem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenex.securitysystem.content.PagedViewCamera;
import com.drabenex.securitysystem.content.PlayerActivity;
import com.drabenex.securitysystem.database.HouseData;
import com.drabenex.securitysystem.database.HouseDataDao;
import com.drabenex.securitysystem.widget.PlayerPager;
import com.p2p.house.HouseStandIn;
import com.p2p.pppp_api.AVFrameHead;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The camera page and the full-screen player, against the house stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {
    static final String ID = "ABCDE-123456-FGHIJ";
    HouseStandIn house;
    SecurityActivity main;

    @Before
    public void setUp() throws Exception {
        // Static state from an earlier test would leak into this one.
        SecurityModel.actionItems.clear();
        SecurityApplication.debugEnabled = false;
        house = HouseStandIn.start(ID, 0);
        // Each test's house has its own port, set before any activity connects.
        System.setProperty("pppp.server", "127.0.0.1:" + house.getPort());
    }

    @After
    public void tearDown() throws Exception {
        // Disconnects while the house is still up, before it closes.
        if (main != null) main.getModel().disconnect();
        house.close();
    }

    static void waitFor(String what, BooleanSupplier ok) throws Exception {
        // Polls for up to 10 s, running the main looper 50 ms each round so posted work and timers
        // advance.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (ok.getAsBoolean()) return;
        }
        fail("timed out: " + what);
    }

    static Bitmap shown(View root, int id) {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable();
        // Null when no frame has been shown yet.
        return d == null ? null : d.getBitmap();
    }

    /** Camera 0's frames are blue, camera 1's green. */
    static int cameraOf(Bitmap b) {
        if (b == null) return -1;
        // Reads one pixel near the corner. A pixel with more green than blue means camera 1.
        int p = b.getPixel(4, 4);
        return Color.green(p) > Color.blue(p) ? 1 : 0;
    }

    /** A saved house, the main screen connects to it; camera page, camera 2 plays (encrypted). */
    View connectAndPlaySecond() throws Exception {
        HouseDataDao dao = new HouseDataDao(RuntimeEnvironment.getApplication());
        dao.saveOrUpdate(new HouseData("House 1", ID, ""), false);
        dao.close();
        main = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        waitFor("connected", () -> main.getModel().currentStatus == ConnectResult.Connected);
        main.findViewById(R.id.tv_camera).performClick();
        // Page 1 is the camera page.
        assertEquals(1, main.contentView.getCurrentPage());
        View cam = main.findViewById(R.id.camera_2);
        // camera_2 is index 1, both in the frames and in isPlaying.
        cam.findViewById(R.id.ib_camera_play).performClick();
        waitFor("camera 2 frame", () -> shown(cam, R.id.img_camera_frame) != null);
        Bitmap frame = shown(cam, R.id.img_camera_frame);
        assertEquals(640, frame.getWidth());
        assertEquals(1, cameraOf(frame));
        assertTrue(main.contentView.getCameraView().isPlaying(1));
        // Only the camera asked for plays. Camera 1 shows no frame.
        assertNull(shown(main.findViewById(R.id.camera_1), R.id.img_camera_frame));
        return cam;
    }

    static void assertSaved(String name) throws Exception {
        waitFor("snapshot toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(".jpg"));
        String text = ShadowToast.getTextOfLatestToast().toString();
        String path = text.substring(text.indexOf("/sdcard/"), text.indexOf(".jpg") + 4);
        File file = new File(path);
        assertTrue(path, file.getName().startsWith(name + "_") && file.length() > 0);
        file.delete();
    }

    @Test
    public void cameraPage() throws Exception {
        View cam = connectAndPlaySecond();
        Bitmap before = shown(cam, R.id.img_camera_frame);
        ImageView play = cam.findViewById(R.id.ib_camera_play);
        // While camera 2 plays, its button shows ic_player_play.
        assertEquals(R.drawable.ic_player_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        waitFor("live frames", () -> shown(cam, R.id.img_camera_frame) != before);
        cam.findViewById(R.id.ib_camera_capture).performClick();
        assertSaved(main.getString(R.string.camera_two));
        cam.findViewById(R.id.btn_camera_full).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Started for result with request 16, camera index 1, and status 0 for camera 1 and 1 for
        // camera 2.
        assertEquals(16, started.requestCode);
        assertEquals(PlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.intent.getIntExtra("Player", -1));
        assertArrayEquals(new int[] {0, 1}, started.intent.getIntArrayExtra("PlayerStatus"));
    }

    @Test
    public void fullScreenPlayer() throws Exception {
        connectAndPlaySecond().findViewById(R.id.btn_camera_full).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<PlayerActivity> pc = Robolectric.buildActivity(PlayerActivity.class, open).setup();
        PlayerActivity player = pc.get();
        // The player opens on the frame the main screen already had, before any new one arrives.
        Bitmap cached = player.getPlayerTwoFrame();
        assertNotNull(cached);
        // Opened on a playing camera: live frames without a tap.
        waitFor("live frames in the player", () -> player.getPlayerTwoFrame() != cached);
        // Pause: no more frames; play: frames again.
        player.findViewById(R.id.ib_player_play).performClick();
        Bitmap paused = player.getPlayerTwoFrame();
        // About 400 ms of main-looper time must pass without a new frame while paused.
        for (int i = 0; i < 8; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertSame(paused, player.getPlayerTwoFrame());
        player.findViewById(R.id.ib_player_play).performClick();
        waitFor("frames after play", () -> player.getPlayerTwoFrame() != paused);
        // Swipe to the other camera.
        ((PlayerPager) player.findViewById(R.id.vp_player)).setCurrentItem(0);
        // Page 0 is camera 1, whose frames are blue.
        waitFor("camera 1 frames", () -> cameraOf(player.getPlayerTwoFrame()) == 0);
        TextView name = player.findViewById(R.id.tv_player_name);
        assertEquals(player.getString(R.string.camera_one), name.getText().toString());
        // HD / SD.
        player.findViewById(R.id.ib_player_resolution).performClick();
        // SD frames are 352x288 and HD frames 640x480.
        waitFor("352x288", () -> player.getPlayerTwoFrame().getHeight() == 288);
        assertEquals(352, player.getPlayerTwoFrame().getWidth());
        player.findViewById(R.id.ib_player_resolution).performClick();
        waitFor("640x480", () -> player.getPlayerTwoFrame().getHeight() == 480);
        // Back: result 32, the main screen plays camera 1 with the last frame.
        player.onBackPressed();
        Bitmap last = player.getPlayerTwoFrame();
        // Result 32 carries the camera now shown (0) and the playing status moved to camera 1.
        assertEquals(32, shadowOf(player).getResultCode());
        Intent result = shadowOf(player).getResultIntent();
        assertEquals(0, result.getIntExtra("Player", -1));
        assertArrayEquals(new int[] {1, 0}, result.getIntArrayExtra("PlayerStatus"));
        // The player is torn down before its result reaches the main screen.
        pc.pause().stop().destroy();
        shadowOf(main).receiveResult(open, 32, result);
        PagedViewCamera cameras = main.contentView.getCameraView();
        assertTrue(cameras.isPlaying(0) && !cameras.isPlaying(1));
        View cam1 = main.findViewById(R.id.camera_1);
        // Camera 1 first shows the player's last frame, and camera 2 its cached frame.
        assertSame(last, shown(cam1, R.id.img_camera_frame));
        Bitmap second = shown(main.findViewById(R.id.camera_2), R.id.img_camera_frame);
        assertSame(main.getModel().getCachedFrames()[1], second);
        assertEquals(1, cameraOf(second));
        waitFor("live frames on camera 1", () -> shown(cam1, R.id.img_camera_frame) != last);
        // Opened on camera 1: its name, and its screenshot named after it.
        cam1.findViewById(R.id.btn_camera_full).performClick();
        PlayerActivity again = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(main.getString(R.string.camera_one), ((TextView) again.findViewById(R.id.tv_player_name)).getText().toString());
        waitFor("frames in the player", () -> again.getPlayerTwoFrame() != main.getModel().getCachedFrames()[0]);
        again.findViewById(R.id.ib_player_capture).performClick();
        assertSaved(main.getString(R.string.camera_one));
    }

    /** A camera reply: negative is a failure, otherwise that camera plays and the other stops. */
    @Test
    public void switchCameraBranches() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PagedViewCamera cameras = new PagedViewCamera(a);
        cameras.setListener((v, action, index) -> { });
        // switchCamera returns 0 when a camera plays and -1 for a failed reply.
        assertEquals(0, cameras.switchCamera(1));
        assertTrue(cameras.isPlaying(1) && !cameras.isPlaying(0));
        // Camera 1 asked for and refused: its loading ends, camera 2 plays on.
        View first = cameras.findViewById(R.id.camera_1);
        first.findViewById(R.id.ib_camera_play).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.pb_camera_loading).getVisibility());
        assertEquals(-1, cameras.switchCamera(-1));
        assertEquals(View.GONE, first.findViewById(R.id.pb_camera_loading).getVisibility());
        assertTrue(cameras.isPlaying(1) && !cameras.isPlaying(0));
        assertEquals(0, cameras.switchCamera(0));
        assertTrue(cameras.isPlaying(0) && !cameras.isPlaying(1));
    }

    /** Plain and encrypted frames decode; a 352-wide frame is resolution 1, a 640-wide one 0. */
    @Test
    public void frameDecodePaths() throws Exception {
        SecurityModel model = new SecurityModel(RuntimeEnvironment.getApplication());
        // The key is the MD5 of the house ID, 16 bytes, which makes AES-128.
        byte[] key = MessageDigest.getInstance("MD5").digest(ID.getBytes("UTF-8"));
        model.cipher = Cipher.getInstance("AES/ECB/NoPadding");
        model.cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        Cipher enc = Cipher.getInstance("AES/ECB/NoPadding");
        enc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        int[] got = {-1, -1, -1};
        FrameCallback callback = new FrameCallback() {
            public void onCameraSelected(int camera) { }
            public void onFrame(int channel, int encryption, Bitmap bitmap, int resolution, int maxFrameRate, int frameRate) {
                got[0] = encryption;
                got[1] = bitmap.getWidth();
                got[2] = resolution;
            }
        };
        model.setFrameCallback(callback);
        byte[] sd = jpeg(352, 288);
        // As AvReceiveThread hands it on: the frame, then LEN_HEAD bytes that are not part of it.
        new FrameDecodeRunnable(model, Arrays.copyOf(sd, sd.length + AVFrameHead.LEN_HEAD), 0, sd.length, 25, 0).run();
        assertArrayEquals(new int[] {0, 352, 1}, got);
        assertEquals(1, model.getResolution());
        byte[] hd = jpeg(640, 480);
        // NoPadding needs whole 16-byte blocks, so a 1000-byte JPEG is zero-filled to 1008 before
        // it is encrypted.
        byte[] secret = enc.doFinal(Arrays.copyOf(hd, (hd.length + 15) / 16 * 16));
        byte[] data = Arrays.copyOf(secret, secret.length + AVFrameHead.LEN_HEAD);
        // The JPEG's own length is passed, not the padded one.
        new FrameDecodeRunnable(model, data, 1, hd.length, 25, 1).run();
        assertArrayEquals(new int[] {1, 640, 0}, got);
        assertEquals(0, model.getResolution());
        // Encrypted bytes taken as plain do not decode: no frame.
        got[0] = -1;
        new FrameDecodeRunnable(model, data, 0, hd.length, 25, 1).run();
        assertEquals(-1, got[0]);
    }

    static byte[] jpeg(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank image compressed at quality 80. Only its width and height are checked.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
