/*
 * Static log helpers in which every method ends in one android.util.Log call guarded by the debug
 * flag, using the tag Logger unless a tag is passed.
 */
package com.syvara.core.util;

import android.util.Log;

/**
 * Log wrapper: writes to android.util.Log only while debug logging is on.
 */
public class Logger {

    private static final String TAG = "Logger";
    /**
     * False until setDebug(true), so nothing is logged by default.
     */
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void log(String msg) {
        logTag(TAG, msg);
    }

    public static void log(String tag, String msg) {
        logTag(tag, msg);
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into the text null instead of passing null to Log.
        if (debug) Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void i(String msg) {
        info(TAG, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (debug) Log.e(tag, String.valueOf(msg));
    }

    public static void logTag(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void logBlank() {
        // Writes a single space, giving a visually empty line under the default tag.
        logTag(TAG, " ");
    }
}
