/*
 * Drives the add-house flow end to end under Robolectric. The main screen's menu starts the
 * capture screen, and a made-up NV21 camera frame showing a freshly encoded QR code is pushed
 * through the shadow camera's preview callback. The screen that starts next is then inspected.
 * Each step follows the same pattern: build an activity from the previous screen's started intent,
 * act on it, then read the next started intent from its shadow. The other tests check device-id
 * formatting, the DAO's insert, replace and delete rules, and first-free house naming directly
 * against the data layer.
 */
package com.drabenex.securitysystem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.drabenex.securitysystem.database.HouseData;
import com.drabenex.securitysystem.database.HouseDataDao;
import com.drabenex.securitysystem.menu.CaptureActivity;
import com.drabenex.securitysystem.menu.ScanResultActivity;
import com.drabenex.securitysystem.settings.RenameActivity;
import com.drabenex.securitysystem.util.DeviceIdFormatter;
import com.drabenex.securitysystem.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** Adding a house by scanning its QR code; then the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * The application context, so the preferences and the DAO built from it here are the same ones
     * the activities write to.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // debugEnabled is a static shared by all tests and scanAddsHouse switches it on midway, so
        // it is reset before every test.
        SecurityApplication.debugEnabled = false;
        // Gives every data source an empty MediaInfo, so any MediaPlayer the app creates can be
        // prepared under the shadow, which otherwise has no info for that source.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void scanAddsHouse() throws Exception {
        // As the user: main screen, menu "add house", scan.
        SecurityActivity main = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        main.findViewById(R.id.btn_menu_add_house).performClick();
        // This capture intent is reused for all three scans, so each one starts from the same
        // launch extras the menu set.
        Intent capture = shadowOf(main).getNextStartedActivity();
        // Already in the dashed form, so the stored SelectedHouseID and the house's QR info must
        // equal it exactly.
        String id = "ABCDE-123456-FGHIJ";

        ScanResultActivity result = scan(capture, id);
        assertEquals(app.getString(R.string.add_house_success), text(result, R.id.tv_scan_result));
        // A successful first scan also selects the new house by saving its id as SelectedHouseID.
        assertEquals(id, app.getSharedPreferences("SecurityPhone", Context.MODE_PRIVATE).getString("SelectedHouseID", ""));
        List houses = main.getModel().getHouses();
        assertEquals(1, houses.size());
        // With no houses yet, the generated name is the first free one (see houseNameFirstFree).
        assertEquals("House 1", ((HouseData) houses.get(0)).getHouseName());
        // After a success, the control text leads on to renaming the new house, which is passed as
        // the HouseData extra.
        Intent rename = next(result);
        assertEquals(RenameActivity.class.getName(), rename.getComponent().getClassName());
        assertEquals(id, ((HouseData) rename.getParcelableExtra("HouseData")).getQrInfo());

        // Scanning the same id again is reported as already added, and the house count below must
        // stay at one.
        result = scan(capture, id);
        assertEquals(app.getString(R.string.add_house_added), text(result, R.id.tv_scan_result));
        SecurityApplication.debugEnabled = true; // debug taps: no house here, nothing to show
        // The taps must leave the control text showing the re-scan prompt.
        for (int i = 0; i < 6; i++) result.findViewById(R.id.tv_scan_result).performClick();
        assertEquals(app.getString(R.string.re_scan_qr), text(result, R.id.tv_result_ctrl));
        // Switched back off so the failed scan below runs in the normal mode.
        SecurityApplication.debugEnabled = false;
        assertEquals(1, main.getModel().getHouses().size());

        // The camera path decodes this text, but it is not a device id, so it is rejected and the
        // control leads back to a fresh capture screen.
        result = scan(capture, "hello world");
        assertEquals(app.getString(R.string.add_house_failed), text(result, R.id.tv_scan_result));
        assertEquals(CaptureActivity.class.getName(), next(result).getComponent().getClassName());
    }

    /** Shows the code's text to the camera, waits for the result screen and opens it. */
    private ScanResultActivity scan(Intent intent, String qr) throws Exception {
        // setup runs the screen through resume, so the preview SurfaceView exists but no surface
        // has been reported to it yet.
        ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        CaptureActivity capture = c.get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // The fake holder never creates a surface by itself, so each registered callback's
        // surfaceCreated is called by hand. The callbacks are copied to an array first, so the
        // loop does not walk the live list.
        for (SurfaceHolder.Callback cb : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            cb.surfaceCreated(holder);
        }
        // The Camera that CameraManager opened is read from its private field, because the shadow
        // preview callback must be fired on that same instance.
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(CameraManager.getInstance());
        // The frame is built at the reported preview size so the decoder reads rows with the right
        // width.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(nv21(qr, size.width, size.height));
        Intent next = null;
        // Decoding is not awaited directly. Every 50 ms the loop runs posted main-looper work, so
        // a result posted back can start the next activity, then checks for a started intent; it
        // gives up after 10 s.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(capture).getNextStartedActivity();
        }
        assertNotNull("no scan result", next);
        // A decoded code must close the capture screen.
        assertTrue(capture.isFinishing());
        // Driven through pause, stop and destroy so the next scan starts a fresh capture screen
        // against the same CameraManager instance.
        c.pause().stop().destroy();
        return Robolectric.buildActivity(ScanResultActivity.class, next).setup().get();
    }

    /** A camera frame (NV21) showing the QR code of text: black modules on white. */
    private static byte[] nv21(String text, int w, int h) throws Exception {
        // NV21 is a full Y plane followed by interleaved chroma at a quarter of the resolution for
        // each channel, so w*h*3/2 bytes; for example, 640x480 gives 460800.
        byte[] frame = new byte[w * h * 3 / 2];
        // 128 is neutral chroma, so the frame has no colour; the loop below overwrites every luma
        // byte.
        Arrays.fill(frame, (byte) 128);
        // The code is the largest square that fits the shorter side and sits at the top-left.
        int side = Math.min(w, h);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Only luma is written: 0 for a set module and 255 everywhere else, including the
                // strip right of or below the square.
                frame[y * w + x] = (byte) (x < side && y < side && m.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the result screen's control text and returns the screen it opens. */
    private static Intent next(ScanResultActivity a) {
        a.findViewById(R.id.tv_result_ctrl).performClick();
        // The result screen finishes itself on every hand-off, whichever screen follows.
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void deviceIdFormat() {
        // A bare 16-character id gets dashes after characters 5 and 11, and its case is kept.
        assertEquals("abcde-123456-fghij", DeviceIdFormatter.formatDeviceId("abcde123456fghij"));
        assertEquals("ABCDE-123456-FGHIJ", DeviceIdFormatter.formatDeviceId("ABCDE-123456-FGHIJ"));
        for (String bad : new String[] {"", "abcd-123456-fghij", "abcde-12345-fghij", "abcde-1234567-fghij",
                "abcde-123456-fghijk", "abcde123456fghi", "abcde-12a456-fghij", "abcd1-123456-fghij"}) {
            // Each malformed input gives "": wrong group lengths, a letter among the digits, a
            // digit among the letters, or empty. The input is the assertion message, so a failure
            // names it.
            assertEquals(bad, "", DeviceIdFormatter.formatDeviceId(bad));
        }
    }

    @Test
    public void daoSaveReplaceDelete() {
        // Closed in finally so a failed assertion still releases the database.
        HouseDataDao dao = new HouseDataDao(app);
        try {
            assertTrue(dao.saveOrUpdate(new HouseData("A", "q1", ""), false));
            assertTrue(dao.saveOrUpdate(new HouseData("B", "q2", ""), false));
            // With replace false, a second row with existing QR info is refused and the first row
            // is kept.
            assertFalse(dao.saveOrUpdate(new HouseData("X", "q1", ""), false));
            assertEquals("A", name(dao.findAll(), "q1"));
            // With replace true, the q1 row is overwritten: the count stays 2 and its name becomes
            // Y.
            assertTrue(dao.saveOrUpdate(new HouseData("Y", "q1", ""), true));
            assertEquals(2, dao.findAll().size());
            assertEquals("Y", name(dao.findAll(), "q1"));
            assertTrue(dao.deleteByQrInfo("q1"));
            // existsByColumn takes the raw column name, here QRInfo.
            assertFalse(dao.existsByColumn("QRInfo", "q1"));
            assertEquals("B", name(dao.findAll(), "q2"));
        } finally {
            dao.close();
        }
    }

    /**
     * Linear search by QR info; returns null when no house has it.
     */
    private static String name(List houses, String qr) {
        for (Object o : houses) {
            if (qr.equals(((HouseData) o).getQrInfo())) return ((HouseData) o).getHouseName();
        }
        return null;
    }

    @Test
    public void houseNameFirstFree() {
        SecurityModel model = new SecurityModel(app);
        assertEquals("House 1", model.generateHouseName());
        model.saveHouse(new HouseData("House 1", "q1", ""), false);
        model.saveHouse(new HouseData("House 3", "q3", ""), false);
        // The lowest unused number wins, so the gap at 2 is filled before going past 3; once 1 to
        // 3 are taken, 4 comes next.
        assertEquals("House 2", model.generateHouseName());
        model.saveHouse(new HouseData("House 2", "q2", ""), false);
        assertEquals("House 4", model.generateHouseName());
    }
}
