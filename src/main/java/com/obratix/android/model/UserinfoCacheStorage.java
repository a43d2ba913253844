/*
 * Persists the whole UserinfoCache as one JSON string. Each save rewrites every entry.
 */
package com.obratix.android.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 密码登录账号的缓存（含密码），以 JSON 存在 SharedPreferences 中；没有时为空表。
 */
public class UserinfoCacheStorage {

    private static final String KEY = "userinfo_list";
    private final SharedPreferences preferences;

    public UserinfoCacheStorage(Context context) {
        preferences = context.getSharedPreferences("obratix_userinfo_cache", Context.MODE_PRIVATE);
    }

    /**
     * A fresh empty cache is returned when nothing is stored, so callers can put entries without a
     * null check.
     */
    public UserinfoCache load() {
        String json = preferences.getString(KEY, null);
        return json == null ? new UserinfoCache() : new Gson().fromJson(json, UserinfoCache.class);
    }

    public void save(UserinfoCache cache) {
        // The stored map is replaced as a whole. Callers must load, modify and save in that order,
        // or other entries are lost.
        preferences.edit().putString(KEY, new Gson().toJson(cache)).commit();
    }
}
