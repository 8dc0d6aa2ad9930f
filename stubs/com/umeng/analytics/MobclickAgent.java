package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics service, which cannot be had here: the calls do nothing.
 */
public class MobclickAgent {
    public static void updateOnlineConfig(Context context) {
    }

    /**
     * Records nothing, unlike Umeng's agent, which starts timing a usage session.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
