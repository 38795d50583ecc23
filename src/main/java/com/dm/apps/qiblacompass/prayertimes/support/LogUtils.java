/*
 * Thin wrappers over android.util.Log. The one-argument methods log under the fixed tag
 * PrayerTimes, at info level (i, info, logInfo) or debug level (d), and i(tag, message) uses the
 * caller's tag.
 */
package com.dm.apps.qiblacompass.prayertimes.support;

import android.util.Log;

/**
 * Log lines under one tag, or under the tag given.
 */
public class LogUtils {
    private static final String TAG = "PrayerTimes";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }
}
