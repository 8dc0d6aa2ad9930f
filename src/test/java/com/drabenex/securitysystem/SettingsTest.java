/*
 * Exercises the settings screens through the UI under Robolectric, building each next screen from
 * the previous one's started intent with open. setUp gives every test a new main screen and a
 * model holding two houses, A and B. The helpers reach a settings entry by list position, drive
 * swipe menus with synthetic touch events, and poll the main looper for asynchronous results.
 * Outcomes are read from toasts, shared preferences, the model's house names, and whether a fresh
 * LoginActivity finishes at once. The later tests pin down the edge rules of renaming, password
 * changes, the hidden debug switch and deletion.
 */
package com.drabenex.securitysystem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenex.securitysystem.database.HouseData;
import com.drabenex.securitysystem.login.LoginActivity;
import com.drabenex.securitysystem.menu.CaptureActivity;
import com.drabenex.securitysystem.menu.ScanResultActivity;
import com.drabenex.securitysystem.settings.*;
import com.drabenex.securitysystem.util.AesCipher;
import com.p2p.house.HouseStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The settings screens, reached as the user does: main screen → menu → settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Two valid ids in the dashed form, used as the QR info of the two houses every test starts
     * with.
     */
    static final String A = "ABCDE-123456-FGHIJ", B = "KLMNO-654321-PQRST";
    SecurityActivity main;
    SecurityModel model;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        SecurityApplication.debugEnabled = false;
        // The preferences file the app writes; tests read Password, Debug and AutoLoginPassword
        // from it.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SecurityPhone", Context.MODE_PRIVATE);
        main = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        model = main.getModel();
        // Saved in this order; the tests rely on House 1 (A) being row 0 of the house list and
        // House 2 (B) row 1.
        model.saveHouse(new HouseData("House 1", A, ""), false);
        model.saveHouse(new HouseData("House 2", B, ""), false);
    }

    SettingsActivity settings() {
        // Each call taps the main menu again and builds a new SettingsActivity, so screens can be
        // reopened fresh.
        main.findViewById(R.id.btn_menu_settings).performClick();
        return open(main, SettingsActivity.class);
    }

    <T extends Activity> T item(int i, Class<T> c) {
        // Settings list positions used here: 0 opens house settings, 1 the password screen and 2
        // general settings.
        SettingsActivity s = settings();
        ((ListView) s.findViewById(R.id.lv_settings)).performItemClick(null, i, 0);
        return open(s, c);
    }

    static <T extends Activity> T open(Activity from, Class<T> c) {
        // If from started nothing, the intent is null and the next line throws.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The sleep sits in the update clause, so the first check runs at once. Each check first
        // runs the main looper's pending work, and the loop fails after 10 s.
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** Swipes row i of the house list left until its menu is open; returns the row. */
    static View swipeOpen(ListView list, int i) {
        // Runs pending work first so the list has laid out its rows; getChildAt counts only
        // children that are on screen.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(i);
        // Starts at 90% of the list's width on the row's vertical centre and moves 60 px left four
        // times, 240 px in all.
        drag(list, list.getWidth() * 0.9f, row.getTop() + row.getHeight() / 2f, -60, 0);
        // An open menu shows as the row content scrolled, so scrollX above zero.
        assertTrue("menu open", row.getScrollX() > 0);
        return row;
    }

    /** Drags from (x, y) on v in four moves of (dx, dy), then lifts. */
    static void drag(View v, float x, float y, float dx, float dy) {
        // Every event shares the down time t. Moves are 20 ms apart and the lift comes at 100 ms
        // at the last move's point; for example, x=900 with dx=-60 moves to 840, 780, 720 and 660,
        // and lifts at 660.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 4; k++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, x + k * dx, y + k * dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 4 * dx, y + 4 * dy, 0));
    }

    static String toast() {
        // The latest toast's text, or null if none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    String names() {
        StringBuilder b = new StringBuilder();
        // Names in the model's order, each followed by ';', so the two starting houses read "House
        // 1;House 2;".
        for (Object h : model.getHouses()) b.append(((HouseData) h).getHouseName()).append(';');
        return b.toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Logs in with the password at a fresh LoginActivity: true when the main screen opens. */
    static boolean logsIn(String password) {
        // Built fresh each time, so it reads the password and auto-login state the preferences
        // hold right now.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With null nothing is typed, which tests auto login on its own.
        if (password != null) type(login, R.id.et_login_password, password);
        // A wrong or missing password leaves the login screen open, so this is false.
        return login.isFinishing();
    }

    @Test
    public void renameHouse() throws Exception {
        HouseSettingsActivity hs = item(0, HouseSettingsActivity.class);
        swipeOpen(hs.findViewById(R.id.lv_house_settings), 0).findViewById(R.id.swipe_edit).performClick();
        RenameActivity r = open(hs, RenameActivity.class);
        View save = r.findViewById(R.id.tv_rename_save);
        // Save stays disabled while the text equals the current name or is empty.
        assertFalse("unchanged", save.isEnabled());
        type(r, R.id.et_rename, "");
        assertFalse("empty", save.isEnabled());
        type(r, R.id.et_rename, "House 2");
        save.performClick();
        // A name held by another house is refused asynchronously with a toast, so the test polls;
        // the screen stays open.
        waitFor(() -> r.getString(R.string.name_exists).equals(toast()));
        assertFalse(r.isFinishing());
        type(r, R.id.et_rename, "Garage");
        save.performClick();
        waitFor(r::isFinishing);
        // Only the renamed house changes, and the list order is kept.
        assertEquals("Garage;House 2;", names());
    }

    @Test
    public void deleteConnectedHouse() throws Exception {
        // Port 0 lets the system choose a free loopback port, read back with getPort.
        try (HouseStandIn house = HouseStandIn.start(A, 0)) {
            // This property points the P2P layer at that port.
            System.setProperty("pppp.server", "127.0.0.1:" + house.getPort());
            model.connect(A);
            waitFor(model::isConnected);
            HouseSettingsActivity hs = item(0, HouseSettingsActivity.class);
            ListView list = hs.findViewById(R.id.lv_house_settings);
            swipeOpen(list, 0).findViewById(R.id.swipe_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
            // Deletion completes asynchronously; the list shrinking to one row is the signal.
            waitFor(() -> list.getCount() == 1);
            assertEquals("House 2;", names());
            // Deleting the connected, current house also disconnects and clears the current id to
            // "".
            assertFalse(model.isConnected());
            assertEquals("", model.getCurrentHouseId());
        }
    }

    @Test
    public void changePassword() throws Exception {
        RevisePasswordActivity r = item(1, RevisePasswordActivity.class);
        // With no Password stored, 000000 passes as the old password, as passwordRules also shows.
        type(r, R.id.et_password_old, "000000");
        type(r, R.id.et_password_new, "123456");
        type(r, R.id.et_password_confirm, "123456");
        // Typing the confirmation completes the form, which saves at once with no button.
        assertEquals(r.getString(R.string.password_set_success), toast());
        assertTrue(r.isFinishing());
        // After the change, the old password no longer gets past the login screen.
        assertFalse(logsIn("000000"));
        assertTrue(logsIn("123456"));
    }

    @Test
    public void generalSettings() throws Exception {
        GeneralSettingsActivity g = item(2, GeneralSettingsActivity.class);
        // The login row toggles auto login. The first tap turns it on, so a fresh login screen
        // moves on with nothing typed; the second tap turns it off.
        g.findViewById(R.id.ll_general_login).performClick();
        assertTrue("auto login", logsIn(null));
        g.findViewById(R.id.ll_general_login).performClick();
        assertFalse(logsIn(null));
        View trigger = g.findViewById(R.id.view_open_debug), debug = g.findViewById(R.id.ll_general_debug);
        // Five taps are not enough; the sixth reveals the debug row (the taps must fall within 1
        // s, see debugRules).
        for (int i = 0; i < 5; i++) trigger.performClick();
        assertEquals(View.GONE, debug.getVisibility());
        trigger.performClick();
        assertEquals(View.VISIBLE, debug.getVisibility());
        // Tapping the debug row sets the static flag and also saves it as the Debug preference.
        debug.performClick();
        assertTrue(SecurityApplication.debugEnabled);
        assertTrue(prefs.getBoolean("Debug", false));

        // Limits the height to 200dp so the general page must scroll, and the screen is opened
        // again under the new qualifiers.
        RuntimeEnvironment.setQualifiers("+h200dp"); // a short screen: the page scrolls
        g = item(2, GeneralSettingsActivity.class);
        // The scrolling container sits three levels above the login row.
        View row = g.findViewById(R.id.ll_general_login), page = (View) row.getParent().getParent().getParent();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Sent to the decor view so the full dispatch path decides; a drag that starts on a
        // clickable row must still scroll the page.
        drag(g.getWindow().getDecorView(), at[0] + 10, at[1] + 10, 0, -15); // a drag up that starts on a row
        assertTrue("scrolled", page.getScrollY() > 0);
    }

    @Test
    public void logOut() throws Exception {
        // An encrypted auto-login password is stored first, so the test can see log-out clear it.
        prefs.edit().putString("AutoLoginPassword", AesCipher.encrypt("AcmeAutoPassword", "000000")).commit();
        settings().findViewById(R.id.btn_settings_log_out).performClick();
        // Log-out keeps the key but empties it.
        assertEquals("", prefs.getString("AutoLoginPassword", null));
        // Login is started through the application context, so its intent is read from the
        // application's shadow.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        // With the cleared value, login launched from that intent must wait for a password.
        assertFalse("no auto login", Robolectric.buildActivity(LoginActivity.class, restart).setup().get().isFinishing());
    }

    // renameHouse's results: a house keeps its own name (1); a house gone meanwhile fails (-1),
    // here renamed from the scan result as the QR scan offers it.
    @Test
    public void renameRules() throws Exception {
        assertEquals(1, model.renameHouse(new HouseData("House 1", A, "")));
        Bundle b = new Bundle();
        // Builds the result screen directly, as a scan of an already added house would, with House
        // 2 as the extra.
        b.putInt("ScanResult", CaptureActivity.HOUSE_DATA_ADDED);
        b.putParcelable("HouseData", (HouseData) model.getHouses().get(1));
        ScanResultActivity sr = Robolectric.buildActivity(ScanResultActivity.class, new Intent().putExtras(b)).setup().get();
        sr.findViewById(R.id.tv_result_ctrl).performClick();
        RenameActivity r = open(sr, RenameActivity.class);
        // The rename screen opens prefilled with the house's current name.
        assertEquals("House 2", ((TextView) r.findViewById(R.id.et_rename)).getText().toString());
        // Removed through the main screen while the rename screen is still open.
        main.deleteHouse((HouseData) model.getHouses().get(1));
        type(r, R.id.et_rename, "Garage");
        r.findViewById(R.id.tv_rename_save).performClick();
        waitFor(r::isFinishing);
        // The screen still finishes, and the toast reports the failure.
        assertEquals(r.getString(R.string.revise_name_failed), toast());
        assertEquals("House 1;", names());
    }

    // changePassword's branches: mismatch, empty, wrong old password save nothing; the old field
    // filled last saves at once, and a change keeps auto login working.
    @Test
    public void passwordRules() throws Exception {
        // Auto login is stored with the current password so the test can check it still works
        // after the change.
        prefs.edit().putString("AutoLoginPassword", AesCipher.encrypt("AcmeAutoPassword", "000000")).commit();
        RevisePasswordActivity r = item(1, RevisePasswordActivity.class);
        type(r, R.id.et_password_old, "000000");
        type(r, R.id.et_password_new, "111111");
        type(r, R.id.et_password_confirm, "222222");
        // A mismatch is reported as soon as the confirmation is typed, and nothing is saved.
        assertEquals(r.getString(R.string.password_not_match), toast());
        type(r, R.id.et_password_new, "");
        type(r, R.id.et_password_confirm, "111111");
        // An empty new password is caught once the confirmation is typed.
        assertEquals(r.getString(R.string.password_can_not_null), toast());
        type(r, R.id.et_password_old, "99999");
        type(r, R.id.et_password_new, "123456");
        type(r, R.id.et_password_confirm, "123456");
        // Five digits that are not the stored old password are rejected and the screen stays open.
        assertEquals(r.getString(R.string.original_password_error), toast());
        assertFalse(r.isFinishing());
        // After three failed attempts, nothing has been written to Password.
        assertEquals("", prefs.getString("Password", ""));
        type(r, R.id.et_password_old, "000000");
        // With the correct old password typed last, the complete form saves and closes at once.
        assertTrue(r.isFinishing());
        assertTrue("auto login", logsIn(null));
        assertTrue(logsIn("123456"));

        // Also run with the old password typed last, so validation against an unreadable stored
        // value is what gets tested.
        prefs.edit().putString("Password", "AAAA").commit(); // cannot be decrypted: no old password matches
        r = item(1, RevisePasswordActivity.class);
        type(r, R.id.et_password_new, "654321");
        type(r, R.id.et_password_confirm, "654321");
        type(r, R.id.et_password_old, "123456");
        // Even the password just set is rejected, and the screen stays open.
        assertEquals(r.getString(R.string.original_password_error), toast());
        assertFalse(r.isFinishing());
    }

    // The hidden debug section: taps more than 1 s apart start the count again; the section is
    // kept for the next visit; hiding it turns debug off.
    @Test
    public void debugRules() throws Exception {
        GeneralSettingsActivity g = item(2, GeneralSettingsActivity.class);
        View trigger = g.findViewById(R.id.view_open_debug);
        for (int i = 0; i < 5; i++) trigger.performClick();
        // Five quick taps, then 1.1 s passes on the main looper's clock. The gap is over 1 s, so
        // the count restarts and five more taps are again not enough.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 5; i++) trigger.performClick();
        assertEquals(View.GONE, g.findViewById(R.id.ll_general_debug).getVisibility());
        // The sixth tap of the new run reveals the section; tapping it turns debug on.
        trigger.performClick();
        g.findViewById(R.id.ll_general_debug).performClick();
        // A new screen comes up with the section already shown.
        g = item(2, GeneralSettingsActivity.class);
        assertEquals(View.VISIBLE, g.findViewById(R.id.ll_general_debug).getVisibility());
        // Six taps on a shown section hide it, and both the static flag and the Debug preference
        // go false.
        for (int i = 0; i < 6; i++) g.findViewById(R.id.view_open_debug).performClick();
        assertEquals(View.GONE, g.findViewById(R.id.ll_general_debug).getVisibility());
        assertFalse(SecurityApplication.debugEnabled);
        assertFalse(prefs.getBoolean("Debug", true));
    }

    // Deleting: cancel keeps the house; a tap on another row closes an open menu; deleting a
    // house that is not the current one keeps it current.
    @Test
    public void deleteRules() throws Exception {
        // B is current, so deleting row 0 (A) checks that removing a non-current house leaves the
        // selection alone.
        model.setCurrentHouseId(B);
        HouseSettingsActivity hs = item(0, HouseSettingsActivity.class);
        ListView list = hs.findViewById(R.id.lv_house_settings);
        View row = swipeOpen(list, 0);
        // A point 5 px below the top of row 1.
        float y = list.getChildAt(1).getTop() + 5;
        long t = SystemClock.uptimeMillis();
        // A bare down and up on another row, with no move, must scroll row 0's open menu back to
        // zero.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(0, row.getScrollX());
        swipeOpen(list, 0).findViewById(R.id.swipe_delete).performClick();
        // Cancel dismisses the dialog without deleting; the row is swiped open again below.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        swipeOpen(list, 0).findViewById(R.id.swipe_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        waitFor(() -> list.getCount() == 1);
        assertEquals("House 2;", names());
        assertEquals(B, model.getCurrentHouseId());
    }
}
