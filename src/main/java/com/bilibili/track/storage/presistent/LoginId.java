/*
 * Stores the logged-in user's id under the LOGINID key through PersistentIdentity. get returns
 * null until a value has been committed, and each commit replaces the previous one.
 */
package com.bilibili.track.storage.presistent;

import android.content.SharedPreferences;

import com.bilibili.track.storage.presistent.config.PersistentIdentity;

import java.util.concurrent.Future;

/**
 * 登录用户 id
 */
public class LoginId extends PersistentIdentity {

    public LoginId(Future<SharedPreferences> loadStoredPreferences) {
        super(loadStoredPreferences, "LOGINID");
    }
}
