/*
 * Resolves the SDK's TrackConfig. getLocalConfig prefers the config held by Track and otherwise
 * parses the JSON kept in RemoteSDKConfig; toJsonConfig falls back to built-in defaults when that
 * text is empty or cannot be parsed. updateLocalConfig writes a config back to the same store as
 * JSON, and getRemoteTrackConfig returns the given config or a default one.
 */
package com.bilibili.track.config;

import android.text.TextUtils;

import com.bilibili.track.Track;
import com.bilibili.track.storage.presistent.RemoteSDKConfig;

import com.google.gson.Gson;

/**
 * 远程配置帮助类
 */
public class TrackConfigHelper {

    /**
     * Overwrites each listed field even on a config passed in, and creates a new config when given
     * null; all values are strings that callers parse, for example interval "30" seconds.
     */
    private static TrackConfig defaultConfig(TrackConfig trackConfig) {
        if (trackConfig == null) {
            trackConfig = new TrackConfig();
        }

        trackConfig.setBatch_count("10");
        trackConfig.setCache_threshold("40");
        trackConfig.setInterval("30");
        trackConfig.setLocal_factor("2");
        trackConfig.setLog_enable("false");
        trackConfig.setLog_stale("10000");
        trackConfig.setLog_level("1");
        trackConfig.setMaxinterval("300");
        trackConfig.setWifi_only("false");
        trackConfig.setLocal_max_count("300000");
        return trackConfig;
    }

    public static TrackConfig getLocalConfig(RemoteSDKConfig trackSDKConfig) {
        // Storage is read only while Track holds no config in memory.
        if (Track.getTrackConfig() == null) {
            String config = trackSDKConfig.get();
            return TrackConfigHelper.toJsonConfig(config);
        } else {
            return Track.getTrackConfig();
        }

    }

    public static TrackConfig getRemoteTrackConfig(TrackConfig trackConfig) {
        TrackConfig config = null;

        if (trackConfig != null){
            config = trackConfig;
        }else {
            try {
                config = TrackConfigHelper.defaultConfig(trackConfig);
            } catch (Exception e) {
                config = TrackConfigHelper.defaultConfig(trackConfig);
            }
        }

        return config;
    }

    /**
     * If parsing throws, trackConfig still points at the fresh object from 304, so the defaults
     * are applied to that one.
     */
    public static TrackConfig toJsonConfig(String config) {
        TrackConfig trackConfig = new TrackConfig();
        try {
            if (!TextUtils.isEmpty(config)) {
                Gson gson = new Gson();
                trackConfig = gson.fromJson(config, TrackConfig.class);
            } else {
                TrackConfigHelper.defaultConfig(trackConfig);
            }
        } catch (Exception e) {
            TrackConfigHelper.defaultConfig(trackConfig);
        }
        return trackConfig;
    }

    /**
     * A null store or a null config leaves stored data unchanged.
     */
    public static void updateLocalConfig(TrackConfig trackConfig, RemoteSDKConfig sdkConfig) {
        if (sdkConfig == null) {
            return;
        }
        if (trackConfig != null) {
            sdkConfig.commit(new Gson().toJson(trackConfig));
        }
    }
}
