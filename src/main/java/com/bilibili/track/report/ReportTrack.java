/*
 * Three reporting entry points: the two batch ones take the current TrackConfig, and the
 * single-record one takes the BaseBean to send.
 */
package com.bilibili.track.report;

import com.bilibili.track.config.TrackConfig;
import com.bilibili.track.storage.database.BaseBean;

/**
 * 上报方式：启动时上报、强制单条上报、定时批量上报。
 */
public interface ReportTrack {

    void reportInitInfo(TrackConfig config);

    void reportQuickInfo(BaseBean baseBean);

    void reportTimerInfo(TrackConfig trackConfig);
}
