/*
 * Reads and writes string values in one private SharedPreferences file. put uses apply, so the
 * disk write is queued asynchronously while a get right after already sees the new value in
 * memory.
 */
package com.bilibili.deviceutils.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设备信息的本地缓存，所有值以字符串保存在同一个 SharedPreferences 文件中
 */
public class SPUtils {
    public static final String FILE_NAME = "bilibili_device_info";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key, String defaultValue) {
        return getSp(context).getString(key, defaultValue);
    }

    public static void put(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }
}
