/*
 * Keeps the saved houses (through HouseDataDao), one P2pSession to the selected house and that
 * house's actions, and reports session events to the screens. Each session callback is reposted to
 * mainHandler, so connection results, house messages and video frames are handled on the main
 * thread. connect builds a new cipher and a new session. Once connected, the model asks for the
 * security state and the action list. Replies come back as numbered messages, which handleMessage
 * passes to an ActionTask or straight to the ViewCallback. As a BroadcastReceiver it reconnects on
 * the minute tick and refreshes the screen on any other broadcast.
 */
package com.drabenex.securitysystem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.drabenex.securitysystem.content.ActionItem;
import com.drabenex.securitysystem.content.ActionStatusItem;
import com.drabenex.securitysystem.content.XmlResponseParser;
import com.drabenex.securitysystem.database.HouseData;
import com.drabenex.securitysystem.database.HouseDataDao;
import com.drabenex.securitysystem.format.P2pSession;
import com.drabenex.securitysystem.format.SessionCallback;
import com.drabenex.securitysystem.util.AppUtil;
import com.drabenex.securitysystem.util.DebugLog;
import com.drabenex.securitysystem.util.PreferenceHelper;
import com.p2p.pppp_api.PPCS_APIs;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's one model: the houses, the connection to the current house, its actions and video.
 * P2P work runs off the main thread; results come back on the main thread.
 */
public class SecurityModel extends BroadcastReceiver implements SessionCallback {

    /** Kinds of action a house lists; an action's type number is the ordinal. */
    public enum ActionType implements Parcelable {
        /**
         * The only constant, so its ordinal is 0 and getActions(SOCKET) keeps the items whose type
         * is 0.
         */
        SOCKET;

        /**
         * writeToParcel writes only the ordinal, so that single int is all the creator has to read
         * back.
         */
        public static final Parcelable.Creator CREATOR = new ActionTypeCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }
    }

    // Message types of the house protocol (written down in com.p2p.house.HouseStandIn).
    private static final int MESSAGE_ACTIONS = 1;
    private static final int MESSAGE_STATUSES = 2;
    private static final int MESSAGE_SWITCH = 3;
    private static final int MESSAGE_SEC_STATE = 4;
    private static final int MESSAGE_SEC_SWITCH = 5;
    private static final int MESSAGE_CAMERA = 6;

    /** The current house's actions, kept across screens. */
    public static List<ActionItem> actionItems = new ArrayList<ActionItem>();

    DebugLog logger = DebugLog.getInstance();
    /**
     * These are weak references, so the model does not keep a finished activity or player alive.
     * Every use goes through get() and a null check.
     */
    WeakReference<ViewCallback> viewCallbackRef = null;
    WeakReference<FrameCallback> frameCallbackRef = null;
    /**
     * Holds the last connect outcome and is null while an attempt is pending. refreshConnection
     * reconnects only when this is ErrorNetwork.
     */
    ConnectResult currentStatus = null;
    /** Decrypts camera frames, keyed from the current house id. */
    Cipher cipher = null;
    volatile boolean decodeFinished = true;
    int frameCount = 0;
    int resolution = 0;
    long lastFpsTime = 0;
    int frameRate = 0;

    private final Context context;
    /**
     * Bound to the main looper, so the runnables posted from session callbacks run on the UI
     * thread whatever thread called them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WeakReference<SecurityActivity> activityRef = null;
    /**
     * A session exists from the start, so getState() and disconnect() can be called before the
     * first connect.
     */
    private P2pSession connection = new P2pSession(this);
    /**
     * An empty id means no house is selected. The reconnect paths check its length before they
     * connect.
     */
    private String currentHouseId = "";
    private boolean autoReconnect = true;
    private boolean videoPlaying = false;
    private Bitmap[] cachedFrames = new Bitmap[2];

    public SecurityModel(Context context) {
        this.context = context;
    }

    /**
     * Both references point at the same activity, which must therefore also be a ViewCallback.
     */
    public void setActivity(SecurityActivity activity) {
        activityRef = new WeakReference<SecurityActivity>(activity);
        viewCallbackRef = new WeakReference<ViewCallback>(activity);
    }

    public void setFrameCallback(FrameCallback callback) {
        frameCallbackRef = new WeakReference<FrameCallback>(callback);
    }

    /** Brings the P2P layer up. */
    public void start() {
        PPCS_APIs.PPCS_Initialize();
    }

    /** Drops the connection and takes the P2P layer down. */
    public void stop() {
        disconnect();
        PPCS_APIs.PPCS_DeInitialize();
    }

    /** Drops the frame callback. */
    public void release() {
        // After this, camera-selection replies (MESSAGE_CAMERA) go to the ViewCallback instead.
        frameCallbackRef = null;
    }

    /** Connectivity changes refresh the connection; the minute tick reconnects when allowed. */
    @Override
    public void onReceive(Context context, Intent intent) {
        // ACTION_TIME_TICK arrives once a minute. It reconnects only when auto-reconnect is on, a
        // house is selected, the session is down (state -1) and the network is up. Any other
        // broadcast refreshes the screen instead.
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            if (autoReconnect && currentHouseId.length() > 0 && connection.getState() == -1
                    && AppUtil.isNetworkAvailable(this.context)) {
                logger.debug("reconnect house == " + currentHouseId);
                connect(currentHouseId);
            }
        } else {
            refreshConnection();
        }
    }

    public void loadConfig() {
        PreferenceHelper prefs = new PreferenceHelper(context);
        // Must run before refreshConnection or the tick can reconnect, because both rely on
        // currentHouseId.
        currentHouseId = AppUtil.parseString(prefs.getString("SecurityPhone", "SelectedHouseID", ""));
        autoReconnect = prefs.getBoolean("SecurityPhone", "AutoReconnect", true);
    }

    public List getHouses() {
        // Each call opens its own DAO and closes it in finally, even when the query throws.
        HouseDataDao dao = new HouseDataDao(context);
        try {
            return dao.findAll();
        } finally {
            dao.close();
        }
    }

    public boolean isQrInfoExists(String qrInfo) {
        HouseDataDao dao = new HouseDataDao(context);
        try {
            return dao.existsByColumn("QRInfo", qrInfo);
        } finally {
            dao.close();
        }
    }

    /** The first of "House 1", "House 2" … that no house has. */
    public String generateHouseName() {
        // Tries House 1, House 2 and so on, so it ends within houses.size() + 1 tries. For
        // example, with "House 1" and "House 3" saved it returns "House 2". Passing null as the
        // exception means no house is skipped.
        List houses = getHouses();
        for (int n = 1; ; n++) {
            if (!isNameTaken(houses, "House " + n, null)) {
                return "House " + n;
            }
        }
    }

    public boolean saveHouse(HouseData house, boolean canReplace) {
        HouseDataDao dao = new HouseDataDao(context);
        try {
            return dao.saveOrUpdate(house, canReplace);
        } finally {
            dao.close();
        }
    }

    /** -1 failed, 0 another house has that name, 1 renamed. */
    public int renameHouse(HouseData house) {
        // The house's own record is skipped by its QR info, so renaming a house to its current
        // name counts as free and goes on to the update.
        if (isNameTaken(getHouses(), house.getHouseName(), house.getQrInfo())) {
            return 0;
        }
        HouseDataDao dao = new HouseDataDao(context);
        try {
            return dao.updateHouseData(house) ? 1 : -1;
        } finally {
            dao.close();
        }
    }

    /** Deletes the house. */
    public boolean deleteHouse(HouseData house) {
        HouseDataDao dao = new HouseDataDao(context);
        try {
            return dao.deleteByQrInfo(house.getQrInfo());
        } finally {
            dao.close();
        }
    }

    private static boolean isNameTaken(List houses, String name, String exceptQrInfo) {
        for (Object item : houses) {
            HouseData house = (HouseData) item;
            // Names are compared exactly, so case matters. A house matching exceptQrInfo is
            // ignored.
            if (name.equals(house.getHouseName()) && (exceptQrInfo == null || !exceptQrInfo.equals(house.getQrInfo()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the menu the houses and the view the state: no house, no network or connected. When
     * the network is back after ErrorNetwork, reconnects the current house.
     */
    public void refreshConnection() {
        // The menu gets the houses even when no view is attached.
        List houses = getHouses();
        SecurityActivity activity = activityRef == null ? null : activityRef.get();
        if (activity != null && activity.menuFragment != null) {
            activity.menuFragment.setHouses(houses);
        }
        ViewCallback view = getViewCallback();
        if (view == null) {
            return;
        }
        // The checks run in order: no houses at all gives ErrorUrl before the network is even
        // checked.
        if (houses.isEmpty()) {
            view.onConnectResult(ConnectResult.ErrorUrl);
        } else if (!AppUtil.isNetworkAvailable(context)) {
            view.onConnectResult(ConnectResult.ErrorNetwork);
        } else if (isConnected()) {
            view.onConnectResult(ConnectResult.Connected);
        } else if (currentStatus == ConnectResult.ErrorNetwork && connection.getState() == -1
                && currentHouseId.length() > 0) {
            // Reconnects only when the last outcome was ErrorNetwork and the session is down. In
            // any other unconnected state nothing is reported, and the minute tick or a manual
            // connect takes over.
            connect(currentHouseId);
        }
    }

    /** Drops any connection and connects to the house; the result comes to onConnectResult. */
    public void connect(String houseId) {
        // Clearing currentStatus stops a refresh during this attempt from starting another one.
        // The cipher is rebuilt before the new session starts, so its frames use this house's key.
        currentHouseId = houseId;
        currentStatus = null;
        cipher = createCipher(houseId);
        ViewCallback view = getViewCallback();
        if (view != null) {
            view.onConnecting();
        }
        // The old session is closed before being replaced. onConnectResult then checks the new
        // session's state to ignore a stale report.
        connection.disconnect();
        connection = new P2pSession(this);
        connection.connect(houseId);
    }

    /** AES/ECB for decrypting, keyed with the MD5 of the house id. */
    private Cipher createCipher(String houseId) {
        try {
            // MD5 yields 16 bytes, which gives an AES-128 key. With NoPadding, data to decrypt
            // must come in whole 16-byte blocks. On any failure cipher becomes null.
            byte[] key = MessageDigest.getInstance("MD5").digest(houseId.getBytes("UTF-8"));
            Cipher result = Cipher.getInstance("AES/ECB/NoPadding");
            result.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return result;
        } catch (Exception e) {
            logger.error("createCipher error == " + e.toString());
            return null;
        }
    }

    public void disconnect() {
        // Clearing videoPlaying first means nothing reads it as true while the session closes.
        videoPlaying = false;
        connection.disconnect();
    }

    public boolean isConnected() {
        // State 1 means connected and -1 means down. Any other value counts as not connected.
        return connection.getState() == 1;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public P2pSession getConnection() {
        return connection;
    }

    public String getCurrentHouseId() {
        return currentHouseId;
    }

    public void setCurrentHouseId(String houseId) {
        currentHouseId = houseId;
    }

    public int getResolution() {
        return resolution;
    }

    public void setVideoPlaying(boolean playing) {
        videoPlaying = playing;
    }

    public Bitmap[] getCachedFrames() {
        return cachedFrames;
    }

    public void setCachedFrames(Bitmap[] frames) {
        cachedFrames = frames;
    }

    /** Sends the command the pages name (getActionData, switchPower …) to the house. */
    public void sendAction(String action, int index) {
        logger.debug("sendAction " + action + " " + index);
        connection.send(action, index);
    }

    public ArrayList<ActionItem> getActions(ActionType type) {
        ArrayList<ActionItem> result = new ArrayList<ActionItem>();
        for (ActionItem item : actionItems) {
            // Compares the stored int type with the enum ordinal, so items with an unknown type
            // number are never returned.
            if (item.getType() == type.ordinal()) {
                result.add(item);
            }
        }
        return result;
    }

    /** Replaces the actions with those in the xml (ActionTask, off the main thread). */
    boolean loadActionData(String xml) {
        try {
            // Swaps in a new list rather than changing the old one. If parsing fails, the previous
            // actions stay.
            actionItems = new XmlResponseParser().parseActions(new ByteArrayInputStream(xml.getBytes("UTF-8")));
            return true;
        } catch (Exception e) {
            logger.error("loadActionData error == " + e.toString());
            return false;
        }
    }

    /** Merges the statuses in the xml into the actions. */
    boolean loadActionStatusData(String xml) {
        // A parse failure returns false. Statuses whose id matches no action are dropped without
        // an error.
        List statuses = parseStatuses(xml);
        if (statuses == null) {
            return false;
        }
        for (Object status : statuses) {
            switchStatus((ActionStatusItem) status);
        }
        return true;
    }

    /** Sets the status of the action the item names; false when there is no such action. */
    boolean switchStatus(ActionStatusItem item) {
        for (ActionItem action : actionItems) {
            // The first action with that id takes the status, so duplicates after it keep their
            // old status.
            if (action.getId().equals(item.getActionId())) {
                action.setStatus(item.getStatus());
                return true;
            }
        }
        return false;
    }

    private List parseStatuses(String xml) {
        try {
            return new XmlResponseParser().parseActionStatuses(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        } catch (Exception e) {
            logger.error("parseStatuses error == " + e.toString());
            return null;
        }
    }

    private ViewCallback getViewCallback() {
        return viewCallbackRef == null ? null : viewCallbackRef.get();
    }

    @Override
    public void onConnectState(final int sessionHandle) {
        mainHandler.post(new Runnable() {
            public void run() {
                onConnectResult(sessionHandle);
            }
        });
    }

    private void onConnectResult(int sessionHandle) {
        // A later connect or disconnect has taken over.
        if (connection.getState() != (sessionHandle >= 0 ? 1 : -1)) {
            return;
        }
        ConnectResult result = ConnectResult.ErrorConnect;
        if (sessionHandle >= 0) {
            result = ConnectResult.Connected;
        } else if (sessionHandle == PPCS_APIs.ERROR_PPCS_INVALID_ID) {
            result = ConnectResult.ErrorID;
        }
        ViewCallback view = getViewCallback();
        if (view != null) {
            view.onConnectResult(result);
        }
        currentStatus = result;
        if (result == ConnectResult.Connected) {
            // The replies to these come back as MESSAGE_SEC_STATE and MESSAGE_ACTIONS.
            sendAction("getHouseSecState", -1);
            sendAction("getActionData", -1);
        }
        if (view != null) {
            // Passes 0 and the current resolution for every outcome, not just a successful
            // connect.
            view.onResolutionChanged(0, resolution);
        }
    }

    @Override
    public void onClose() {
        mainHandler.post(new Runnable() {
            public void run() {
                logger.error("house connection closed");
                videoPlaying = false;
                // A dropped connection is recorded as ErrorConnect, not ErrorNetwork, so
                // refreshConnection does not reconnect on its own. Only the minute tick can.
                currentStatus = ConnectResult.ErrorConnect;
                ViewCallback view = getViewCallback();
                if (view != null) {
                    view.onConnectResult(ConnectResult.ErrorConnect);
                    view.onResolutionChanged(0, resolution);
                }
            }
        });
    }

    @Override
    public void onMessage(final int type, final String message) {
        mainHandler.post(new Runnable() {
            public void run() {
                handleMessage(type, message);
            }
        });
    }

    private void handleMessage(int type, String message) {
        logger.debug("message " + type + " == " + message);
        ViewCallback view = getViewCallback();
        // A task is created for every message but executed only for types 1 to 3.
        ActionTask task = new ActionTask(this);
        switch (type) {
            case MESSAGE_ACTIONS:
                task.pendingActionXml = message;
                task.execute(new ActionResultType[] {ActionResultType.ResultGetActionData});
                break;
            case MESSAGE_STATUSES:
                task.pendingStatusXml = message;
                task.execute(new ActionResultType[] {ActionResultType.ResultGetActionStatusData});
                break;
            case MESSAGE_SWITCH:
                // Only the first status in a switch reply is used. With none, the task still runs
                // with pendingSwitch unset.
                List statuses = parseStatuses(message);
                if (statuses != null && statuses.size() > 0) {
                    task.pendingSwitch = (ActionStatusItem) statuses.get(0);
                }
                task.execute(new ActionResultType[] {ActionResultType.ResultSwitchStatus});
                break;
            case MESSAGE_SEC_STATE:
                if (view != null) {
                    view.onSecurityState(AppUtil.parseInt(message));
                }
                break;
            case MESSAGE_SEC_SWITCH:
                if (view != null) {
                    // Only the exact string "1" means success; anything else, including null, is
                    // reported as failure.
                    view.onSecuritySwitchResult("1".equals(message));
                }
                break;
            case MESSAGE_CAMERA:
                // An open player gets the camera selection before the main view does.
                FrameCallback frames = frameCallbackRef == null ? null : frameCallbackRef.get();
                if (frames != null) {
                    frames.onCameraSelected(AppUtil.parseInt(message));
                } else if (view != null) {
                    view.onCameraSelected(AppUtil.parseInt(message));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onVideoData(int whichCamera, int isEncrypt, byte[] data, int frameSize, int fps) {
        // Frames are queued only while the session is receiving. Each one is decoded by a runnable
        // posted to the main thread.
        if (connection.isReceiving()) {
            mainHandler.post(new FrameDecodeRunnable(this, data, isEncrypt, frameSize, fps, whichCamera));
        }
    }
}
