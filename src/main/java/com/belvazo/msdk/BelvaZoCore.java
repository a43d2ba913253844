/*
 * Writes SDK messages to Logcat at info level under the single tag BelvaZo.
 */
package com.belvazo.msdk;

import android.util.Log;

/**
 * msdk 核心：日志输出。
 */
public class BelvaZoCore {
    public static final String TAG = "BelvaZo";

    public static void sendLog(String msg) {
        Log.i(TAG, msg);
    }
}
