/*
 * Keeps at most one tourist account as JSON in its own preferences file. Saving replaces the
 * previous tourist account.
 */
package com.obratix.android.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 最近一次登录的游客账号，以 JSON 存在 SharedPreferences 中。
 */
public class TouristUserStorage {

    /**
     * This is the same key string as UserStorage, but a separate file, so the two entries never
     * collide.
     */
    private static final String KEY = "user";
    private final SharedPreferences preferences;

    public TouristUserStorage(Context context) {
        preferences = context.getSharedPreferences("obratix_tourist", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is saved or after clear.
     */
    public TouristUserParceable load() {
        String json = preferences.getString(KEY, null);
        return json == null ? null : new Gson().fromJson(json, TouristUserParceable.class);
    }

    public void save(TouristUserParceable user) {
        // commit is synchronous, so a load right after a save sees the new account.
        preferences.edit().putString(KEY, new Gson().toJson(user)).commit();
    }

    public void clear() {
        preferences.edit().remove(KEY).commit();
    }
}
