/*
 * Application object that creates the single SecurityModel in onCreate and gives it to the main
 * activity. It also reads the debug flag from preferences and records whether the screen is large.
 * SecurityActivity calls setActivity, registerReceivers and bindModel in that order and then
 * starts the model. controlTypeOf maps page indexes to control types, and the status-bar helpers
 * style each activity's window.
 */
package com.drabenex.securitysystem;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.drabenex.securitysystem.util.DebugLog;
import com.drabenex.securitysystem.util.PreferenceHelper;
import com.drabenex.securitysystem.util.StatusBarCompat;

import java.lang.ref.WeakReference;

public class SecurityApplication extends Application {

    /**
     * Static, so SecurityActivity reads it without an instance. It is reloaded from preferences in
     * each onCreate.
     */
    public static boolean debugEnabled = false;
    private static boolean isLargeScreen;

    private WeakReference activityRef;
    private SecurityModel model = null;
    private DebugLog log = DebugLog.getInstance();

    @Override
    public void onCreate() {
        super.onCreate();

        int size = getResources()
                .getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;

        // Only the large and extra-large size classes count; normal and small screens leave this
        // false.
        isLargeScreen = size == Configuration.SCREENLAYOUT_SIZE_XLARGE ||
                size == Configuration.SCREENLAYOUT_SIZE_LARGE;

        // Read from the "SecurityPhone" preferences under the key "Debug", with false as the
        // default.
        debugEnabled = new PreferenceHelper(this).getBoolean("SecurityPhone",
                "Debug", false);

        initModel();
    }

    private void initModel() {
        log.debug("initModel");
        // The model exists before any activity starts, so bindModel and registerReceivers can use
        // it at once.
        model = new SecurityModel(this);
    }

    /**
     * The same model is registered twice with separate filters. A single unregisterReceiver on
     * that receiver removes both registrations.
     */
    protected void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(model, intentFilter);
        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(model, connectivityFilter);
    }

    public WeakReference getActivityRef() {
        return activityRef;
    }

    public void setActivity(SecurityActivity activity) {
        // A weak reference, so the application does not keep a destroyed activity from being
        // collected.
        this.activityRef = new WeakReference(activity);
    }

    public SecurityModel bindModel(SecurityActivity activity) {
        model.setActivity(activity);
        return model;
    }

    public SecurityModel attachVideoListener(FrameCallback callback) {
        // Sets the frame callback, which FrameDecodeRunnable prefers over the view callback.
        model.setFrameCallback(callback);
        return model;
    }

    public void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(
                getPackageName());
        // FLAG_ACTIVITY_CLEAR_TOP clears activities above the launch activity when it is already
        // in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Index 1 gives Camera, index 2 DeviceControl, and every other index, including negative ones,
     * SystemControl.
     */
    public ControlType controlTypeOf(int index) {
        ControlType result = ControlType.SystemControl;
        switch (index) {
            case 1:
                result = ControlType.Camera;
                break;
            case 2:
                result = ControlType.DeviceControl;
                break;
        }
        return result;
    }

    public void setupStatusBar(Activity activity) {
        // The translucent flag is applied only from KitKat on. The StatusBarCompat steps below run
        // on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatusBar(activity, true);
        }
        StatusBarCompat statusBarCompat = new StatusBarCompat(activity);
        statusBarCompat.setStatusBarVisible(true);
        statusBarCompat.setStatusBarBackground(R.color.system_ui_color);
    }

    private static void setTranslucentStatusBar(Activity activity,
                                                boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and leaves the other window flags as
            // they were.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
