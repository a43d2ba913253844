/*
 * Contract for the event pipeline: writeTrackInfo takes one record to handle, and readTrackInfo
 * triggers reading stored records for reporting.
 */
package com.bilibili.track.dispather;

import android.content.Context;

import com.bilibili.track.storage.database.BaseBean;

/**
 * 事件处理入口：入库与上报。
 */
public interface TrackControlCenter {

    void writeTrackInfo(BaseBean baseBean, Context context);

    void readTrackInfo(Context context);
}
