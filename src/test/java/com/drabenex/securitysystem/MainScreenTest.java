/*
 * Runs SecurityActivity against a house started for each test, pointing the connection at it
 * through the "pppp.server" system property. Each screen test saves houses with HouseDataDao,
 * opens the activity and waits with until(), which sleeps real time so the network threads can
 * work and moves the paused main looper's clock by the same amount. other() connects a second
 * P2pSession to the same house to change or read its state behind the screen's back, so that
 * pulling to refresh or a button press can be checked at the house itself. The static actionItems
 * list and debug flag are reset before each test because they outlive an activity. The last test
 * parses action XML into SecurityModel with no screen at all.
 */
package com.drabenex.securitysystem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenex.securitysystem.content.DeviceAdapter;
import com.drabenex.securitysystem.database.HouseData;
import com.drabenex.securitysystem.database.HouseDataDao;
import com.drabenex.securitysystem.format.P2pSession;
import com.drabenex.securitysystem.format.SessionCallback;
import com.drabenex.securitysystem.menu.CaptureActivity;
import com.drabenex.securitysystem.slidingmenu.lib.SlidingMenu;
import com.drabenex.securitysystem.widget.RefreshableView;
import com.p2p.house.HouseStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The main screen with a house and the model's connection rules. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * BAD is an id the house was not started with; ID is the one it answers to.
     */
    static final String ID = "ABCDE-123456-FGHIJ", BAD = "ZZZZZ-000000-ZZZZZ";
    Application app;
    HouseStandIn house;
    ActivityController<SecurityActivity> ctl;
    SecurityActivity act;
    SecurityModel model;

    @Before
    public void setUp() throws Exception {
        // actionItems is static, so without this reset the items of one test would show up in the
        // next.
        SecurityModel.actionItems = new ArrayList<>();
        SecurityApplication.debugEnabled = false;
        app = RuntimeEnvironment.getApplication();
        house = HouseStandIn.start(ID, 0);
        // Set before any screen opens, so every connection, including those from other(), reaches
        // this house.
        System.setProperty("pppp.server", "127.0.0.1:" + house.getPort());
    }

    @After
    public void tearDown() throws Exception {
        // close() is a no-op when a test has already closed the screen.
        close();
        house.close();
    }

    /** Saves houses (named by their ids) and opens the main screen. */
    void open(String... ids) {
        HouseDataDao dao = new HouseDataDao(app);
        // Each house is saved with its id as its name as well.
        for (String id : ids) dao.saveOrUpdate(new HouseData(id, id, ""), false);
        dao.close();
        ctl = Robolectric.buildActivity(SecurityActivity.class).setup();
        act = ctl.get();
        model = act.getModel();
    }

    void close() {
        // Drives the lifecycle in order; clearing ctl makes a second close() harmless.
        if (ctl != null) ctl.pause().stop().destroy();
        ctl = null;
    }

    /** Waits up to 10 s, the main looper's clock keeping pace. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s; the final assert reports a timeout as a failure
        // rather than carrying on.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    TextView bar() {
        return act.findViewById(R.id.tv_content_error);
    }

    boolean shows(int id, int text) {
        // Compares a view's current text with a string resource, so the checks follow translations
        // of the resources.
        return act.getString(text).equals(((TextView) act.findViewById(id)).getText().toString());
    }

    /** Waits for the error bar to say this, then taps it. */
    void tap(int text) throws InterruptedException {
        until(() -> bar().getVisibility() == View.VISIBLE && shows(R.id.tv_content_error, text));
        bar().performClick();
    }

    /** Another phone on the same house: sends a command, returns the house's reply. */
    static String other(String command, int arg) throws Exception {
        // The connect handle arrives first and replies after it, in order.
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        P2pSession phone = new P2pSession(new SessionCallback() {
            public void onClose() {
            }

            public void onConnectState(int handle) {
                replies.add("" + handle);
            }

            public void onMessage(int type, String text) {
                replies.add(text);
            }

            public void onVideoData(int camera, int encrypt, byte[] data, int size, int fps) {
            }
        });
        phone.connect(ID);
        // A negative handle fails the connect; if nothing comes within 10 s, poll gives null and
        // parseInt throws.
        assertTrue(Integer.parseInt(replies.poll(10, TimeUnit.SECONDS)) >= 0);
        phone.send(command, arg);
        // The next item in the queue is taken as the reply, or null after 10 s.
        String reply = replies.poll(10, TimeUnit.SECONDS);
        phone.disconnect();
        return reply;
    }

    /** A finger drags the view by dx, dy. */
    static void drag(View v, float x, float y, float dx, float dy) {
        // Every event shares the down time t; the four moves come 20 ms apart in equal steps, so a
        // dy of 800 moves to 200, 400, 600 and 800, and the up follows at t + 100.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Pulls the content of a RefreshableView down. */
    static void pull(int refreshable, SecurityActivity act) {
        // Drags the RefreshableView's second child 800 pixels down from (10, 10).
        drag(((ViewGroup) act.findViewById(refreshable)).getChildAt(1), 10, 10, 0, 800);
    }

    // The first house has an id the house does not know; the second is picked in the menu.
    @Test
    public void pickHouseInMenuConnects() throws Exception {
        open(BAD, ID);
        // Tapping the error shows a loading dialog and "connecting" until the unknown id fails
        // again.
        tap(R.string.error_id);                      // -4 reconnects
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(shows(R.id.tv_content_error, R.string.connecting));
        until(() -> !loading.isShowing() && shows(R.id.tv_content_error, R.string.error_id));
        ListView list = act.findViewById(R.id.lv_house);
        // Position 1 is the second house saved, ID.
        list.performItemClick(null, 1, 0);
        assertTrue(loading.isShowing());
        until(() -> model.isConnected() && !loading.isShowing());
        assertEquals(View.GONE, bar().getVisibility());
        assertEquals(ID, model.getCurrentHouseId());
        // Only the picked house shows in the selected colour.
        TextView bad = list.getChildAt(0).findViewById(R.id.tv_menu_house), good = list.getChildAt(1).findViewById(R.id.tv_menu_house);
        // 0xFF1565C0 is an opaque ARGB colour, compared as the selected text colour.
        assertEquals(0xFF1565C0, good.getCurrentTextColor());
        assertNotEquals(0xFF1565C0, bad.getCurrentTextColor());
    }

    // The state is read on connect and by pulling; the three buttons set it in the house.
    @Test
    public void systemPageReadsAndSetsTheHouseState() throws Exception {
        open(ID);
        // The state is read once the screen connects, disarmed to begin with.
        until(() -> shows(R.id.tv_system_status, R.string.disarm));
        // The house is now at home, but the screen does not know it until it is pulled.
        other("switchHouseSecState", 2);             // another phone: at home
        RefreshableView refresh = act.findViewById(R.id.refreshable_system);
        // Each step waits for state 3 so that the next pull or press starts from the same refresh
        // state.
        until(() -> refresh.getState() == 3);
        pull(R.id.refreshable_system, act);
        until(() -> shows(R.id.tv_system_status, R.string.at_home) && refresh.getState() == 3);
        int[] buttons = {R.id.img_system_arm, R.id.img_system_disarm, R.id.img_system_home};
        int[] texts = {R.string.arm, R.string.disarm, R.string.at_home};
        for (int i = 0; i < 3; i++) {
            act.findViewById(buttons[i]).performClick();
            until(() -> refresh.getState() == 3);
            assertTrue(shows(R.id.tv_system_status, texts[i]));
            // The house's own value must match each press: arm gives "1", disarm "0" and at home
            // "2", which is the same 2 another phone sent above.
            assertEquals("102".substring(i, i + 1), other("getHouseSecState", -1));
        }
    }

    static int status(ExpandableListView list, int group) {
        // Reads the status of the item behind a group through the adapter.
        return ((DeviceAdapter) list.getExpandableListAdapter()).getItem(group).getStatus();
    }

    // The sockets (not the siren) are listed, pulled again, expanded and switched.
    @Test
    public void devicesPageListsExpandsAndSwitches() throws Exception {
        open(ID);
        act.findViewById(R.id.tv_device_control).performClick();
        ExpandableListView list = act.findViewById(R.id.elv_device_control);
        // Three groups are listed once the data has come in, and the second already reads status
        // 1.
        until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3
                && status(list, 1) == 1);
        // The screen learns of the change made by another phone only when it is pulled.
        other("switchPower", 11);                    // another phone: the heater on
        pull(R.id.refreshable_device, act);
        until(() -> status(list, 2) == 1);
        // Clicking the first group expands it and shows its on and off buttons.
        list.performItemClick(list.getChildAt(0), 0, 0);
        until(() -> list.isGroupExpanded(0) && list.findViewById(R.id.btn_device_on) != null);
        list.findViewById(R.id.btn_device_on).performClick();
        until(() -> status(list, 0) == 1);
        // Group 0 is the action with id 9, so its status at the house follows the buttons.
        assertTrue(other("getActionStatusData", -1).contains("id=\"9\" status=\"1\""));
        list.findViewById(R.id.btn_device_off).performClick();
        until(() -> status(list, 0) == 0);
        assertTrue(other("getActionStatusData", -1).contains("id=\"9\" status=\"0\""));
    }

    /** Page, caption title, selected tab and the menu's touch mode agree. */
    void inStep(int page, int title, int tab, int touchMode) throws Exception {
        assertEquals(page, act.contentView.getCurrentPage());
        assertTrue(shows(R.id.tv_caption_title, title));
        for (int id : new int[] {R.id.tv_system_control, R.id.tv_camera, R.id.tv_device_control}) {
            assertEquals(id == tab, act.findViewById(id).isSelected());
        }
        // touchMode is read by reflection, as this test has no other way to get it.
        Field mode = act.getSlidingMenu().getClass().getDeclaredField("touchMode");
        mode.setAccessible(true);
        assertEquals(touchMode, mode.get(act.getSlidingMenu()));
    }

    void swipe(float dx, int page) throws InterruptedException {
        View content = act.contentView;
        int[] at = new int[2];
        content.getLocationInWindow(at);
        // The start point is shifted by half of dx, so the drag is centred: a dx of -600 starts
        // 300 pixels right of centre and ends 300 to its left.
        float x = at[0] + content.getWidth() / 2f - dx / 2, y = at[1] + content.getHeight() / 2f;
        // Dispatched to the decor view, so the whole window sees the drag, the sliding menu
        // included.
        drag(act.getWindow().getDecorView(), x, y, dx, 0);
        until(() -> act.contentView.getCurrentPage() == page);
    }

    static int top(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return xy[1];
    }

    // The strip over the status bar is as high as the window's top inset, the caption and menu header below it.
    @Test
    public void statusStripCoversTheTopInsetOnly() {
        open();
        ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
        // The strip is taken to be the decor view's last child.
        View strip = decor.getChildAt(decor.getChildCount() - 1), caption = act.findViewById(R.id.include_caption);
        View header = ((ViewGroup) act.findViewById(R.id.lv_house).getParent()).getChildAt(0);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(0, strip.getHeight());
        assertEquals(0, top(caption));
        assertEquals(0, top(header));
        // Only a 60-pixel top inset is applied; the strip grows to it and the caption and menu
        // header move down by the same 60.
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 60, 0, 0)).build());
        // Lets the layout pass that follows the insets run before measuring.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, strip.getHeight());
        assertEquals(60, top(caption));
        assertEquals(60, top(header));
    }

    // Tabs, swipes, the menu button and the resolution button.
    @Test
    public void tabsSwipesAndCaptionButtons() throws Exception {
        open(ID);
        until(model::isConnected);
        act.findViewById(R.id.tv_device_control).performClick();
        // Pages and menu touch mode go together: only page 0 lets the menu be swiped open.
        inStep(2, R.string.title_device_control, R.id.tv_device_control, SlidingMenu.TOUCHMODE_NONE);
        act.findViewById(R.id.tv_system_control).performClick();
        inStep(0, R.string.title_system_control, R.id.tv_system_control, SlidingMenu.TOUCHMODE_FULLSCREEN);
        // A swipe of 60% of the content's width turns one page.
        float w = act.contentView.getWidth() * 0.6f;
        swipe(-w, 1);
        inStep(1, R.string.title_camera, R.id.tv_camera, SlidingMenu.TOUCHMODE_NONE);
        swipe(w, 0);
        inStep(0, R.string.title_system_control, R.id.tv_system_control, SlidingMenu.TOUCHMODE_FULLSCREEN);
        act.findViewById(R.id.ib_menu).performClick();
        assertTrue(act.getSlidingMenu().isMenuShowing());
        act.findViewById(R.id.ib_menu).performClick();
        assertFalse(act.getSlidingMenu().isMenuShowing());
        act.findViewById(R.id.camera_1).findViewById(R.id.ib_camera_play).performClick();
        // Playing camera 1 waits both for the connection to receive frames and for channel 0 to
        // play.
        until(() -> model.getConnection().isReceiving() && act.contentView.getCameraView().isPlaying(0));
        act.findViewById(R.id.ib_resolution).performClick();
        // Each press toggles the resolution, 1 and then back to 0.
        until(() -> model.getResolution() == 1);     // the house sends 352×288 frames
        act.findViewById(R.id.ib_resolution).performClick();
        until(() -> model.getResolution() == 0);
    }

    // Back once only says how to leave; twice (within 2 s) leaves.
    @Test
    public void backTwiceLeaves() throws Exception {
        open();
        act.onBackPressed();
        assertEquals(act.getString(R.string.exit_app_again), ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        // The second press comes well within 2 s, so the screen finishes.
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    // Each error on the bar leads to its remedy; the network's return connects.
    @Test
    public void errorBarLeadsToRemedies() throws Exception {
        open();                                      // no house: scan one
        tap(R.string.error_no_available_url);
        // With no house saved, tapping the error opens CaptureActivity.
        assertEquals(CaptureActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        close();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The active network is kept so it can be put back after the no-network case.
        NetworkInfo info = cm.getActiveNetworkInfo();
        ShadowConnectivityManager net = shadowOf(cm);
        net.setActiveNetworkInfo(null);
        open(ID);                                    // no network: the settings
        tap(R.string.error_no_network);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(act).getNextStartedActivity().getAction());
        net.setActiveNetworkInfo(info);
        // The broadcast tells the screen the network is back, and it connects without a tap.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until(model::isConnected);
        close();
        house.close();
        // The house saved in the previous step is still in the database, so this screen tries it
        // and fails now that the house is down.
        open();                                      // the house is down: the menu
        tap(R.string.error_connect_failed);
        // This tap opens the sliding menu with a hint to pick a house.
        assertTrue(act.getSlidingMenu().isMenuShowing());
        assertEquals(act.getString(R.string.select_house_connect), ShadowToast.getTextOfLatestToast());
    }

    // The house closing the link is a failure; the screen reconnects when it is back.
    @Test
    public void houseClosingLinkFailsAndReconnects() throws Exception {
        open(ID);
        until(model::isConnected);
        // The old port is kept so the restarted house is found at the same address.
        int port = house.getPort();
        house.close();
        // A closed link counts as a connect failure and shows on the bar.
        until(() -> model.currentStatus == ConnectResult.ErrorConnect && shows(R.id.tv_content_error, R.string.error_connect_failed));
        house = HouseStandIn.start(ID, port);
        // Moves the main looper's clock 10 s ahead at once before polling for the reconnect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        until(() -> model.isConnected() && bar().getVisibility() == View.GONE);
    }

    // Statuses merge into the actions by id (unknown ids are passed over); types filter.
    @Test
    public void statusesMergeIntoActionsAndTypesFilter() {
        // A model made without a screen; its loads fill the static actionItems.
        SecurityModel model = new SecurityModel(app);
        assertTrue(model.loadActionData("<Actions><Action><ActionID>9</ActionID><ActionType>0</ActionType></Action>"
                + "<Action><ActionID>20</ActionID><ActionType>1</ActionType></Action></Actions>"));
        // Statuses come in a different order from the actions, and id 7 matches none, so matching
        // is by id: action 9 gets 0 and action 20 gets 1.
        assertTrue(model.loadActionStatusData("<Statuses><int id=\"20\" status=\"1\"/><int id=\"9\" status=\"0\"/>"
                + "<int id=\"7\" status=\"1\"/></Statuses>"));
        assertEquals(0, SecurityModel.actionItems.get(0).getStatus());
        assertEquals(1, SecurityModel.actionItems.get(1).getStatus());
        List<?> sockets = model.getActions(SecurityModel.ActionType.SOCKET);
        assertEquals(1, sockets.size());
        // The filter returns the same object held in actionItems, the type-0 action with id 9.
        assertSame(SecurityModel.actionItems.get(0), sockets.get(0));
    }
}
