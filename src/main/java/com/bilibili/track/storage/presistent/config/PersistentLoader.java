/*
 * Provides one shared SharedPreferences-backed store and hands out persisted-value objects built
 * over it. initLoader must run first: it builds the singleton, keeps the application context and
 * starts loading the preferences file named "com.bilibili.track". loadPersistent then maps a name
 * to a wrapper over that same pending Future.
 */
package com.bilibili.track.storage.presistent.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bilibili.track.storage.presistent.LoginId;
import com.bilibili.track.storage.presistent.RemoteSDKConfig;

import java.util.concurrent.Future;

public class PersistentLoader {
    private static volatile PersistentLoader instance;
    private static Future<SharedPreferences> storedPreferences;
    private static Context context;

    private PersistentLoader(Context context) {
        //避免上下文被主动销毁
        this.context = context.getApplicationContext();
        storedPreferences = new SharedPreferencesLoader().loadPreferences(context, "com.bilibili.track");
    }

    /**
     * 初始化
     */
    public static PersistentLoader initLoader(Context context) {
        // A later call returns the existing instance and ignores the context passed to it.
        if (instance == null) {
            instance = new PersistentLoader(context);

        }
        return instance;
    }

    public static PersistentIdentity loadPersistent(String persistentName) {

        if (instance == null) {
            throw new RuntimeException("you should call 'PersistentLoader.initLoader(Context)' first");
        }
        if (TextUtils.isEmpty(persistentName)) {
            return null;
        }
        // Only "TRACK_CONFIG" and "LOGINID" are known; each call builds a fresh wrapper over the
        // shared Future, and any other name yields null.
        switch (persistentName) {
            case "TRACK_CONFIG":
                return new RemoteSDKConfig(storedPreferences);
            case "LOGINID":
                return new LoginId(storedPreferences);
            default:
                break;
        }
        return null;
    }


}
