/*
 * Callback pair that tells whether a batch upload worked, with no data passed either way.
 */
package com.bilibili.track.report;

/**
 * 批量上报结果，用于调整定时器间隔。
 */
public interface ReportStatus {

    void reportSuccess();

    void reportFailure();
}
