/*
 * Writes one login event as a single info line under LogUtils.TAG.
 */
package com.obratix.android.api;

import android.content.Context;
import android.util.Log;

import com.obratix.android.utils.LogUtils;

/**
 * 记录登录事件（类型、账号、错误码、信息）到日志。
 */
public class LoginEventReporter {

    private Context context;
    private String source;

    public LoginEventReporter(Context context, String source) {
        this.context = context;
        this.source = source;
    }

    public void report(int type, String account, int code, String message) {
        // source must not be null. For example, source "pay" gives "[pkg/pay]", while an empty
        // source gives just "[pkg]".
        Log.i(LogUtils.TAG, "login event [" + context.getPackageName() + (source.length() > 0 ? "/" + source : "")
                + "] type=" + type + " account=" + account + " code=" + code + " message=" + message);
    }
}
