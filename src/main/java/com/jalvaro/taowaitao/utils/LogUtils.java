/*
 * Thin wrappers over android.util.Log that drop null or empty messages and write only while the
 * static isDebug flag is true. The one-argument methods log under the fixed AppLog tag; the
 * two-argument methods take the caller's tag.
 */
package com.jalvaro.taowaitao.utils;

import android.util.Log;

/**
 * Log 管理器
 */
public class LogUtils {

    private static final String TAG = "AppLog";

    /**
     * 开关
     */
    public static boolean isDebug = true;

    private LogUtils() {
        // Throwing from the private constructor keeps the class static-only, even when it is
        // instantiated through reflection.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void i(String msg) {
        // Null and empty messages are filtered before isDebug is checked, so nothing is written
        // for them even when logging is on.
        if (null != msg && !"".equals(msg)) {
            if (isDebug) {
                Log.i(TAG, msg);
            }
        }
    }

    public static void d(String msg) {
        if (null != msg && !"".equals(msg)) {
            if (isDebug) {
                Log.d(TAG, msg);
            }
        }
    }

    public static void e(String msg) {
        if (null != msg && !"".equals(msg)) {
            if (isDebug) {
                Log.e(TAG, msg);
            }
        }
    }

    public static void v(String msg) {
        if (null != msg && !"".equals(msg)) {
            if (isDebug) {
                Log.v(TAG, msg);
            }
        }
    }


    public static void i(String tag, String msg) {
        // Same filtering as the one-argument forms, but logged under the tag the caller supplies.
        if (null != msg && !"".equals(msg)) {
            if (isDebug) {
                Log.i(tag, msg);
            }
        }
    }

    public static void d(String tag, String msg) {
        if (null != msg && !"".equals(msg)) {
            if (isDebug) {
                Log.d(tag, msg);
            }
        }
    }

    public static void e(String tag, String msg) {
        if (null != msg && !"".equals(msg)) {
            if (isDebug) {
                Log.e(tag, msg);
            }
        }
    }

    public static void v(String tag, String msg) {
        if (null != msg && !"".equals(msg)) {
            if (isDebug) {
                Log.i(tag, msg);
            }
        }
    }
}
