/*
 * Keeps the trace id in the static Track.track_id. buildTrackId replaces it with a random UUID
 * with its dashes removed, which leaves 32 hex characters, and getTrackId reads that field back.
 */
package com.bilibili.track.utils;

import com.bilibili.track.Track;

import java.util.UUID;

/**
 * 跟踪 id（trace_id）：启动时生成，后台超过 5 分钟后重新生成，保存在 Track.track_id。
 */
public class TrackidUtils {

    public static void buildTrackId() {
        Track.track_id = UUID.randomUUID().toString().replace("-", "");
    }

    public static String getTrackId() {
        return Track.track_id;
    }
}
