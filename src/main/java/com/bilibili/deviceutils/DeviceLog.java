/*
 * Gates Android logging behind one static flag that starts off and can only be turned on from
 * inside this package. The d and i overloads check the flag and pass to info, which writes at info
 * level and passes any exception to printStackTrace.
 */
package com.bilibili.deviceutils;

import android.util.Log;

public class DeviceLog {
    /**
     * 是否log输出
     */
    private static boolean debug = false;

    static void setDebug(boolean debug) {
        DeviceLog.debug = debug;
    }

    public static void d(String TAG, String str) {
        // Both d overloads log at info level, not debug, because they go through info.
        if (debug){
            info(TAG,str,null);
        }
    }

    public static void d(String TAG,String str, Throwable t) {
        if (debug){
            info(TAG,str,t);
        }
    }

    public static void i(String TAG, String str) {
        if (debug){
            info(TAG,str,null);
        }
    }

    public static void i(String TAG,String str, Throwable t) {
        if (debug){
            info(TAG,str,t);
        }
    }

    public static void i(String TAG,Throwable t) {
        if (debug){
            info(TAG,"",t);
        }
    }


    public static void printStackTrace(Exception e) {
    }

    /**
     * Public and unguarded: it writes even when the debug flag is off.
     */
    public static void info(String TAG, String str, Throwable t) {
        try {
            Log.i(TAG, str, t);
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

}
