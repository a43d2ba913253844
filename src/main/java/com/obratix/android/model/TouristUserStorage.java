package com.obratix.android.model;

import android.content.Context;
import android.content.SharedPreferences;

import copy.google.json.JSON;

/**
 * 最近一次登录的游客账号，以 JSON 存在 SharedPreferences 中。
 */
public class TouristUserStorage {

    private static final String KEY = "user";
    private final SharedPreferences preferences;

    public TouristUserStorage(Context context) {
        preferences = context.getSharedPreferences("obratix_tourist", Context.MODE_PRIVATE);
    }

    public TouristUserParceable load() {
        String json = preferences.getString(KEY, null);
        return json == null ? null : new JSON().fromJson(json, TouristUserParceable.class);
    }

    public void save(TouristUserParceable user) {
        preferences.edit().putString(KEY, new JSON().toJson(user)).commit();
    }

    public void clear() {
        preferences.edit().remove(KEY).commit();
    }
}
