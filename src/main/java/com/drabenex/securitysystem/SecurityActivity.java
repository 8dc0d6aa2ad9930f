/*
 * Main screen that connects the caption bar, the content pages, the navigation tabs and the
 * sliding house menu to the single SecurityModel held by the application. The model reports
 * connection results, frames and action results back through the callback methods, and this screen
 * shows them. The error view's tag carries the code of the connection error on display:
 * showConnectionStatus writes it and onClick reads it to choose the recovery step. Message 1 on
 * the handler retries a failed connection 10 seconds later. One touch rule is applied in several
 * places: page 0 lets a swipe from anywhere open the menu and other pages do not.
 */
package com.drabenex.securitysystem;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.drabenex.securitysystem.caption.CaptionClickListener;
import com.drabenex.securitysystem.caption.CaptionView;
import com.drabenex.securitysystem.content.ContentListener;
import com.drabenex.securitysystem.content.ContentView;
import com.drabenex.securitysystem.content.PlayerActivity;
import com.drabenex.securitysystem.database.HouseData;
import com.drabenex.securitysystem.format.NetworkAddressFormatter;
import com.drabenex.securitysystem.menu.CaptureActivity;
import com.drabenex.securitysystem.menu.HouseMenuFragment;
import com.drabenex.securitysystem.menu.HouseSelectionCallback;
import com.drabenex.securitysystem.navigation.NavigationListener;
import com.drabenex.securitysystem.navigation.NavigationView;
import com.drabenex.securitysystem.settings.SettingsActivity;
import com.drabenex.securitysystem.slidingmenu.lib.SlidingMenu;
import com.drabenex.securitysystem.slidingmenu.lib.app.SlidingFragmentActivity;
import com.drabenex.securitysystem.util.AppCleaner;
import com.drabenex.securitysystem.util.AppUtil;
import com.drabenex.securitysystem.util.DebugLog;
import com.drabenex.securitysystem.util.DismissListener;
import com.drabenex.securitysystem.util.ProgressDialog;
import com.drabenex.securitysystem.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class SecurityActivity extends SlidingFragmentActivity implements
        Handler.Callback, View.OnClickListener, DismissListener,
        CaptionClickListener, ContentListener, ViewCallback,
        HouseSelectionCallback, NavigationListener {
    /**
     * Set in onCreate from getApplication, which must be a SecurityApplication.
     */
    protected SecurityApplication app = null;
    /**
     * The shared model returned by bindModel; it stays null until onCreate runs.
     */
    protected SecurityModel model = null;

    private TextView errorView = null;
    private CaptionView captionView = null;
    ContentView contentView = null;
    private NavigationView navigationView = null;

    private Handler handler = null;
    /**
     * Set in onAttachFragment when the house menu fragment attaches; it stays null until then, so
     * every caller checks it.
     */
    MenuCallback menuFragment = null;

    private DebugLog log = DebugLog.getInstance();
    /**
     * Shown before each connection attempt and dismissed in onResolutionChanged.
     */
    private ProgressDialog loadingDialog = null;
    /**
     * Time of the last back press that did not exit, used for the two-second double press.
     */
    private long lastBackPressTime = 0l;
    /**
     * Set in onResume and cleared only in onDestroy, so handleMessage's retry check still passes
     * while the screen is paused.
     */
    private boolean resumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        app = (SecurityApplication) getApplication();
        app.setupStatusBar(this);
        app.setActivity(this);
        // Registers the model as the receiver for time ticks and connectivity changes; onDestroy
        // unregisters it.
        app.registerReceivers();
        // Hands this activity to the application's model before start is called.
        model = app.bindModel(this);
        model.start();
        MobclickAgent.updateOnlineConfig(this);
        UmengUpdateAgent.update(this);

        // Views must be found before listeners are bound, and before initState, which touches
        // contentView.
        findViews();
        bindListeners();
        initState();
    }

    private void findViews() {
        captionView = (CaptionView) findViewById(R.id.include_caption);

        View content = findViewById(R.id.include_content);
        errorView = (TextView) content.findViewById(R.id.tv_content_error);
        contentView = (ContentView) content.findViewById(R.id.content);

        navigationView = (NavigationView) findViewById(R.id.include_navigation);
    }

    private void bindListeners() {
        captionView.setCaptionClickListener(this);

        errorView.setOnClickListener(this);

        contentView.setContentListener(this);
        navigationView.setNavigationListener(this);
    }

    private void initState() {
        // deleteHouse and onConnectResult post to this handler, so they depend on onCreate having
        // run.
        handler = new Handler(this);
        loadingDialog = new ProgressDialog(this, R.style.DialogBaseStyle);
        // A back press in the dialog reaches this activity through DismissListener.
        loadingDialog.setOnBackPressedListener(this);
        model.loadConfig();
        initSlidingMenu();
        // The full_screen_play tag starts at 0. onPlayerOpen sets it to 1, and onPause reads it to
        // tell whether to stop the video.
        contentView.setTag(R.id.full_screen_play, 0);
        contentView.initPages();
        // The first connection attempt happens after the config is loaded and the pages exist.
        model.refreshConnection();
    }

    private void initSlidingMenu() {
        final HouseMenuFragment fragment = new HouseMenuFragment();
        setBehindContentView(R.layout.layout_menu);
        // Attaching this fragment triggers onAttachFragment, which stores it as menuFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_menu, fragment).commit();
        getSlidingMenu().setMode(SlidingMenu.LEFT);
        // Page 0 lets a swipe from anywhere open the menu and every other page none;
        // MenuCloseListener, onNavigate and showControlPage apply the same rule.
        if (contentView.getCurrentPage() == 0) {
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        } else {
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        getSlidingMenu().setShadowDrawable(R.drawable.shadow);
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        getSlidingMenu().setFadeDegree(0.35f);
        getSlidingMenu().setOnOpenedListener(new MenuOpenListener(this));
        getSlidingMenu().setOnClosedListener(new MenuCloseListener(this));
    }

    /**
     * Each error status gets a message and a tag code from -4 to -1; any other status hides the
     * view with tag 1. The codes drive onClick: -1 opens the capture screen, -2 opens system
     * settings, -3 opens the menu, and -4 retries the connection.
     */
    private void showConnectionStatus(ConnectResult status) {
        switch (status) {
            case ErrorID:
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(getString(R.string.error_id));
                errorView.setTag(-4);
                break;
            case ErrorConnect:
                errorView.setVisibility(View.VISIBLE);
                String message = getString(R.string.error_connect_failed);
                // In debug mode the message also shows the connection's address in parentheses.
                if (SecurityApplication.debugEnabled) {
                    message = String.format(
                            "%s(%s)",
                            message,
                            NetworkAddressFormatter.format(model.getConnection()
                                    .getAddress()));
                }
                errorView.setText(message);
                errorView.setTag(-3);
                break;
            case ErrorNetwork:
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(getString(R.string.error_no_network));
                errorView.setTag(-2);
                break;
            case ErrorUrl:
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(getString(R.string.error_no_available_url));
                errorView.setTag(-1);
                break;
            default:
                errorView.setVisibility(View.GONE);
                errorView.setTag(1);
                break;
        }
        // The tag is read back so that any error code, meaning anything but 1, clears the camera
        // view.
        if (Integer.parseInt(errorView.getTag().toString()) != 1) {
            contentView.getCameraView().reset();
        }
    }

    protected void startActivityWithTransition(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.activity_slide_right_in,
                R.anim.activity_slide_remain);
    }

    public SecurityModel getModel() {
        return model;
    }

    /**
     * Returns false when the model fails to delete the house. When the deleted house is the current
     * one, the current id is cleared and a live connection dropped before the connection is
     * refreshed.
     */
    public boolean deleteHouse(HouseData house) {
        if (model.deleteHouse(house)) {
            // The comparison uses the current id as it was before it is cleared below.
            boolean wasCurrent = model.getCurrentHouseId().equals(house.getQrInfo());
            if (wasCurrent) {
                log.error("house已经连接的");
                // An empty id means no house is current.
                model.setCurrentHouseId("");
                if (model.isConnected()) {
                    model.disconnect();
                }
            }
            // Posting to the handler lets the menu reset and the connection refresh run after this
            // method has returned true.
            handler.post(new ConnectedStatusRunnable(this, wasCurrent));
            return true;
        }
        return false;
    }

    /**
     * Called with a page index. The same index goes through app.controlTypeOf to pick the caption
     * and the highlighted tab.
     */
    public void showControlPage(int page) {
        // While the menu shows, a swipe from anywhere is allowed whatever the page.
        if (getSlidingMenu().isMenuShowing()) {
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        } else if (page == 0) {
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        } else {
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
        ControlType current = app.controlTypeOf(page);
        captionView.setControlType(current);
        navigationView.setSelectedTab(current);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only HouseMenuFragment is stored, and the cast requires it to implement MenuCallback.
        if (fragment instanceof HouseMenuFragment) {
            this.menuFragment = (MenuCallback) fragment;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A change of orientation is only logged; the layout is not rebuilt here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            log.debug("ORIENTATION_LANDSCAPE");
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            log.debug("ORIENTATION_PORTRAIT");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        this.resumed = true;
        log.debug("Main onResume");
        captionView.setDebugMode(SecurityApplication.debugEnabled);
        // Only ErrorConnect is shown again on resume; other statuses keep whatever the error view
        // already shows.
        if (model.currentStatus == ConnectResult.ErrorConnect) {
            showConnectionStatus(model.currentStatus);
        }
        if (menuFragment != null) {
            // The house list is pushed again on every resume, if the menu fragment has attached.
            menuFragment.setHouses(model.getHouses());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Tag 1 means the full-screen player was opened from here, so the stream is kept. The tag
        // goes back to 0 so that the next pause stops the stream.
        if (AppUtil.parseInt(contentView.getTag(R.id.full_screen_play).toString()) != 1) {
            log.debug("Camera Play Stop!!!");
            model.getConnection().stopReceiving();
            contentView.getCameraView().reset();
        } else {
            contentView.setTag(R.id.full_screen_play, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Presses 1500 ms apart exit. Presses 2500 ms apart only reset the timestamp and show the
        // hint toast again.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            super.onBackPressed();
            overridePendingTransition(0,
                    R.anim.activity_slide_right_out);
        } else {
            lastBackPressTime = System.currentTimeMillis();
            new ToastHelper(SecurityActivity.this, getString(R.string.exit_app_again));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        log.debug("Main onDestroy");
        this.resumed = false;
        // The model is stopped and released before it is unregistered. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, which the catch logs.
        model.stop();
        model.release();
        AppCleaner.cleanMemory();
        if (model != null) {
            try {
                unregisterReceiver(model);
            } catch (IllegalArgumentException e) {
                log.error("unregisterReceiver error" + e.toString());
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The error view's tag holds the code of the shown connection error
            int tag = Integer.parseInt(v.getTag().toString());
            switch (tag) {
                case -1: {
                    Intent intent = new Intent(this, CaptureActivity.class);
                    startActivityWithTransition(intent);
                }
                    break;
                case -2: {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_SETTINGS);
                    startActivityWithTransition(intent);
                }
                    break;
                case -3:
                    getSlidingMenu().showMenu();
                    new ToastHelper(SecurityActivity.this, getString(R.string.select_house_connect));
                    break;
                case -4:
                    if (!model.isConnected()
                            && model.getConnection().getState() == -1) {
                        loadingDialog.show();
                        log.warn("---------start connect P2P---------");
                        model.connect(model
                                .getCurrentHouseId());
                    }
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            log.error("NumberFormatException error == " + e.toString());
        } catch (NullPointerException e) {
            log.error("NullPointerException error == " + e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 16 matches startActivityForResult in onPlayerOpen, and result 32 is the only
        // result handled.
        if (requestCode == 16) {
            switch (resultCode) {
                case 32:
                    // The frames cached by onPlayerOpen go back into the camera view. The returned
                    // player's status entry equal to 1 counts as playing.
                    contentView.getCameraView().setBitmaps(model.getCachedFrames());
                    Bundle extras = data.getExtras();
                    int player = extras.getInt("Player");
                    int[] statuses = extras
                            .getIntArray("PlayerStatus");
                    contentView.getCameraView().setPlayerStatus(
                            statuses[player] == 1, player);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActionResult(boolean success) {
        if (success) {
            // Action, status and switch results all refresh the socket devices on success and show
            // a failure toast otherwise.
            contentView.getDeviceControlView().setDevices(model.getActions(SecurityModel.ActionType.SOCKET));
        } else {
            new ToastHelper(SecurityActivity.this,
                    getString(R.string.read_action_failed));
        }
    }

    @Override
    public void onStatusResult(boolean success) {
        if (success) {
            contentView.getDeviceControlView().setDevices(model.getActions(SecurityModel.ActionType.SOCKET));
        } else {
            new ToastHelper(SecurityActivity.this,
                    getString(R.string.read_action_status_failed));
        }
    }

    @Override
    public void onSecuritySwitchResult(boolean success) {
        log.debug("Main switchSystemResult");
        contentView.getSystemControlView().onSystemResult(success);
    }

    @Override
    public void onSecurityState(int state) {
        // The raw state from the model is passed to the system control page unchanged.
        contentView.getSystemControlView().applyState(state);
    }

    @Override
    public void onSwitchResult(boolean success) {
        if (success) {
            contentView.getDeviceControlView().setDevices(model.getActions(SecurityModel.ActionType.SOCKET));
        } else {
            new ToastHelper(SecurityActivity.this,
                    getString(R.string.switch_failed));
        }
    }

    @Override
    public void onCameraSelected(int camera) {
        // switchCamera's result picks the step: -1 shows a toast, 0 starts the stream when it is
        // not already running, and any other value does nothing.
        switch (contentView.getCameraView().switchCamera(camera)) {
            case -1:
                new ToastHelper(SecurityActivity.this,
                        getString(R.string.user_switch_camera));
                break;
            case 0:
                if (!model.getConnection().isReceiving()) {
                    log.debug("start Video");
                    model.getConnection().startReceiving();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMuteChanged(boolean mute) {

    }

    @Override
    public void onConnectResult(ConnectResult status) {
        log.debug("CurrentStatus == " + model.currentStatus + "::Status == "
                + status);
        // A null status means the attempt is still running, so only the connecting text is shown
        // and the status is not stored.
        if (status == null) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(getString(R.string.connecting));
        } else {
            model.currentStatus = status;
            showConnectionStatus(model.currentStatus);
            // With auto reconnect on, each ErrorConnect schedules message 1 for 10000 ms later, to
            // be handled by handleMessage.
            if (model.currentStatus == ConnectResult.ErrorConnect && model.isAutoReconnect()) {
                handler.sendEmptyMessageDelayed(1, 10000);
            }
        }
    }

    @Override
    public void onConnecting() {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(getString(R.string.connecting));
    }

    @Override
    public void onResolutionChanged(int channel, int resolution) {
        captionView.showResolution(resolution);
        // The connected toast and the closing of the loading dialog are tied to the resolution
        // report, not to onConnectResult.
        if (model.isConnected()) {
            new ToastHelper(SecurityActivity.this,
                    getString(R.string.house_connection_successful));
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (model.currentStatus == ConnectResult.ErrorConnect) {
            new ToastHelper(SecurityActivity.this,
                    getString(R.string.error_connect_failed));
        }
    }

    @Override
    public void onFrameDrawn(int channel, int encryption, Bitmap bitmap,
                             int resolution, int maxFrameRate, int frameRate) {
        contentView.getCameraView().drawFrame(channel, encryption, bitmap,
                maxFrameRate, frameRate);
        captionView.showResolution(resolution);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Delayed retry after a failed connection
                handler.removeMessages(1);
                // A retry that fails again goes through onConnectResult, which schedules the next
                // retry. Retries therefore repeat every 10 seconds while all three conditions
                // hold.
                if (this.resumed
                        && model.currentStatus == ConnectResult.ErrorConnect
                        && !model.isConnected()) {
                    log.error("connecting......");
                    model.connect(model.getCurrentHouseId());
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    @Override
    public void onCaptionClick(View v) {
        switch (v.getId()) {
            case R.id.ib_menu:
                getSlidingMenu().toggle();
                break;
            case R.id.ib_resolution:
                // Toggles the resolution: when the model reports 1 it sends a zero-filled one-byte
                // array, otherwise the byte 1.
                if (1 == model.getResolution()) {
                    model.getConnection().switchResolution(new byte[1]);
                } else {
                    model.getConnection().switchResolution(new byte[]{1});
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSlideProgress(float progress, int page, boolean forward) {
        log.debug(forward + "::" + page);
        // On a forward drag the target is the next page.
        int index = forward ? page + 1 : page;
        ControlType controlType = app.controlTypeOf(index);
        captionView.slideControlType(controlType, progress, forward);
    }

    @Override
    public void onContentItemClick(View view, String action, int index) {
        // Clicks act only when the status is Connected. A camera click sends the index as a single
        // byte and starts receiving when the stream is not already running.
        if (model.currentStatus == ConnectResult.Connected) {
            if (view.getId() == R.id.content_camera) {
                model.getConnection().selectCamera(
                        new byte[]{(byte) index});
                if (!model.getConnection().isReceiving()) {
                    log.debug("Read Video Thread start");
                    model.getConnection().startReceiving();
                    model.setVideoPlaying(true);
                }
            } else {
                model.sendAction(action, index);
            }
        } else {
            log.debug("---------not connected!!!!!-------");
            // When not connected, the clicked page shows its not-connected state instead.
            switch (view.getId()) {
                case R.id.content_system_control:
                    contentView.getSystemControlView().showNotConnected();
                    break;
                case R.id.content_camera:
                    contentView.getCameraView().showNotConnected();
                    break;
                case R.id.content_device_control:
                    contentView.getDeviceControlView().showNotConnected();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPlayerOpen(View view, Bitmap[] frames, int[] playerStatus) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // camera_2 maps to player 1; any other view maps to player 0.
        int player = view.getId() == R.id.camera_2 ? 1 : 0;
        bundle.putInt("Player", player);
        bundle.putIntArray("PlayerStatus", playerStatus);
        if (contentView.getCameraView().isPlaying(player)) {
            model.getConnection().stopReceiving();
        }
        // The frames are cached in the model so that onActivityResult can restore them after the
        // player closes.
        model.setCachedFrames(frames);
        intent.setClass(SecurityActivity.this, PlayerActivity.class);
        intent.putExtras(bundle);
        // Tag 1 makes onPause skip stopping the stream and resetting the view while the player is
        // in front.
        contentView.setTag(R.id.full_screen_play, 1);
        startActivityForResult(intent, 16);
    }

    @Override
    public void onModelIdle() {
    }

    @Override
    public void onResolutionRefresh() {
        captionView.refreshControlType(app.controlTypeOf(contentView
                .getCurrentPage()));
    }

    @Override
    public void onNavigate(View source, ControlType controlType) {
        // Reverses app.controlTypeOf: Camera is page 1, DeviceControl page 2, and SystemControl or
        // any other type page 0.
        int index = 0;
        captionView.setControlType(controlType);
        switch (controlType) {
            case Camera:
                index = 1;
                break;
            case SystemControl:
                index = 0;
                break;
            case DeviceControl:
                index = 2;
                break;
        }
        contentView.setCurrentPage(index);
        captionView.refreshControlType(app.controlTypeOf(index));
        // The touch mode is read back from the page actually set, not from the index requested.
        if (contentView.getCurrentPage() == 0) {
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        } else {
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
    }

    @Override
    public void onHouseSelected(HouseData house, boolean selectWhenConnected) {
        if (AppUtil.isNetworkAvailable(this)) {
            // Choosing the house that is already connected only shows a toast.
            if (model.isConnected()
                    && house.getQrInfo().equals(model.getCurrentHouseId())) {
                new ToastHelper(SecurityActivity.this,
                        getString(R.string.house_connected));
            } else {
                // When selectWhenConnected is set, the old connection is dropped before the new
                // house is connected. When it is not set, a connection is made only if none is
                // open.
                if (selectWhenConnected) {
                    // The same house is connected again only when its last connection is closed.
                    if (!house.getQrInfo().equals(model.getCurrentHouseId())
                            || model.getConnection().getState() == -1) {
                        log.debug("start connect house == "
                                + house.getHouseName());
                        loadingDialog.show();
                        contentView.getCameraView().reset();
                        model.disconnect();
                        model.connect(house.getQrInfo());
                    }
                } else if (!model.isConnected()) {
                    loadingDialog.show();
                    log.warn("---------start connect P2P---------");
                    model.connect(house.getQrInfo());
                }
            }
        } else {
            // Without a network, no connection is tried; the model reconnects this house when it is
            // back.
            model.setCurrentHouseId(house.getQrInfo());
            // Slides the menu shut to show the content.
            getSlidingMenu().showContent(true);
        }
    }

    @Override
    public void onClickItem(View view) {
        // The menu's add-house and settings buttons open their screens; any other id is ignored.
        switch (view.getId()) {
            case R.id.btn_menu_add_house:
                startActivityWithTransition(new Intent(this, CaptureActivity.class));
                break;
            case R.id.btn_menu_settings:
                startActivityWithTransition(new Intent(this, SettingsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel() {
        // Disconnects only while not yet connected, so an established connection survives when the
        // dialog is dismissed.
        if (!model.isConnected()) {
            model.disconnect();
        }
    }
}
