/*
 * Writes debug messages and exception stack traces to the Android log under one fixed tag; stack
 * traces go at warning level.
 */
package com.obratix.android.utils;

import android.util.Log;

public class LogUtils {

    public static final String TAG = "ObraTix";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void printExceptionStackTrace(Throwable e) {
        Log.w(TAG, Log.getStackTraceString(e));
    }
}
