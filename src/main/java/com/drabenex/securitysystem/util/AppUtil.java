package com.drabenex.securitysystem.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;

/**
 * Small helpers: network state, lenient parsing, storage folder, soft keyboard, version, units.
 */
public final class AppUtil {
    private AppUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return info != null && info.isConnected();
    }

    /** The number in text, or 0 when it is not one. */
    public static int parseInt(String text) {
        try {
            // null, an empty string and out-of-range values such as "3000000000" all throw
            // NumberFormatException here, so they give 0.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The text, or "" for null. */
    public static String parseString(String text) {
        return text == null ? "" : text;
    }

    /** Makes the folder snapshots are saved in, /sdcard/SecuritySystem/. */
    public static void prepareStorage(Context context) {
        // If the folder already exists, it is left as it is.
        new File("/sdcard/SecuritySystem/").mkdirs();
    }

    /** Focuses the field and opens the soft keyboard for it once the view is attached. */
    public static void showKeyboard(final EditText edit) {
        edit.requestFocus();
        // Posted so the request runs after the field is in a window. Otherwise it can come too
        // early and do nothing.
        edit.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) edit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public static void hideKeyboard(Context context, EditText edit) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    /** The manifest's versionName, or "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            // Can be null when the manifest sets no versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int dipToPx(Resources res, float dip) {
        // Rounded to the nearest pixel for positive values. For example, 3 dip at density 1.5
        // gives 4.5 + 0.5 = 5.
        return (int) (dip * res.getDisplayMetrics().density + 0.5f);
    }
}
