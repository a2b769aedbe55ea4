/*
 * Thin wrappers that log at debug and error level, under a fixed tag unless the caller supplies
 * one.
 */
package com.quamevan.player.common;

import android.util.Log;

/**
 * Logging through android.util.Log.
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * A String tag is used as it is; any other object is tagged with its class name.
     */
    public static void d(Object tag, String msg) {
        // tag must not be null, because for a non-String tag its class is read.
        Log.d(tag instanceof String ? (String) tag : tag.getClass().getSimpleName(), msg);
    }

    public static void d(String msg, long value) {
        // The value is appended with no separator, so d("size=", 3) logs "size=3".
        Log.d(TAG, msg + value);
    }

    public static void e(Throwable e) {
        // String.valueOf turns a null message into the text "null", while the full stack trace is
        // still logged.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
