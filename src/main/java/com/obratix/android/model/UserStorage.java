/*
 * Keeps at most one non-tourist account as JSON. SdkApi.login overwrites it after each successful
 * non-tourist login.
 */
package com.obratix.android.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 最近一次登录的账号，以 JSON 存在 SharedPreferences 中。
 */
public class UserStorage {

    private static final String KEY = "user";
    private final SharedPreferences preferences;

    public UserStorage(Context context) {
        preferences = context.getSharedPreferences("obratix_user", Context.MODE_PRIVATE);
    }

    public UserParcelable load() {
        // Returns null when nothing is saved or after clear.
        String json = preferences.getString(KEY, null);
        return json == null ? null : new Gson().fromJson(json, UserParcelable.class);
    }

    public void save(UserParcelable user) {
        // commit writes synchronously, replacing any earlier account.
        preferences.edit().putString(KEY, new Gson().toJson(user)).commit();
    }

    public void clear() {
        // Removes only the saved account; the password cache in UserinfoCacheStorage is untouched.
        preferences.edit().remove(KEY).commit();
    }
}
