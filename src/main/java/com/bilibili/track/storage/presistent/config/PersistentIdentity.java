/*
 * Base for one string setting kept in shared preferences under a fixed key; subclasses only choose
 * the key. Both get and commit wait on the preferences future first, so the first call on any
 * thread can block until loading finishes.
 */
package com.bilibili.track.storage.presistent.config;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/**
 * 存在 "com.bilibili.track" 偏好文件里、以 key 区分的一个字符串值。
 * 偏好文件异步加载，第一次读写时等待加载完成。
 */
public abstract class PersistentIdentity {
    private final Future<SharedPreferences> loadStoredPreferences;
    private final String persistentKey;

    protected PersistentIdentity(Future<SharedPreferences> loadStoredPreferences, String persistentKey) {
        this.loadStoredPreferences = loadStoredPreferences;
        this.persistentKey = persistentKey;
    }

    /**
     * 未保存过时返回 null
     */
    public String get() {
        try {
            // Interruption or a failed load is caught and reported as null, the same result as a
            // key that was never saved.
            return loadStoredPreferences.get().getString(persistentKey, null);
        } catch (Exception e) {
            return null;
        }
    }

    public void commit(String value) {
        try {
            // commit() writes to disk before returning, on the calling thread; a failure is
            // dropped and the stored value stays as it was. Passing null removes the key, so get
            // returns null afterwards.
            loadStoredPreferences.get().edit().putString(persistentKey, value).commit();
        } catch (Exception e) {
        }
    }
}
