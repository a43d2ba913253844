/*
 * Stores the remote tracking settings as one string under the TRACK_CONFIG key through
 * PersistentIdentity. get returns null until a value has been committed, and each commit replaces
 * the whole text.
 */
package com.bilibili.track.storage.presistent;

import android.content.SharedPreferences;

import com.bilibili.track.storage.presistent.config.PersistentIdentity;

import java.util.concurrent.Future;

/**
 * 采集端下发的埋点配置（TrackConfig 的 json）
 */
public class RemoteSDKConfig extends PersistentIdentity {

    public RemoteSDKConfig(Future<SharedPreferences> loadStoredPreferences) {
        super(loadStoredPreferences, "TRACK_CONFIG");
    }
}
