/*
 * Plain holder for the remote tracking settings, with one string field per setting, a matching
 * getter and setter, and no checks. A field that was never set or loaded stays null. Code that
 * turns a value into a number therefore has to cope with null as well as text that is not a
 * number.
 */
package com.bilibili.track.config;

/**
 * 埋点配置：采集端下发的配置，本地以 json 形式持久化。所有值都是字符串，数值项必须是数字字符串。
 */
public class TrackConfig {
    /** 每批上报条数 */
    private String batch_count;
    /** 内存队列上限 */
    private String cache_threshold;
    /** 定时上报间隔，单位秒 */
    private String interval;
    /** wifi 下批量上报的倍数 */
    private String local_factor;
    /** 是否开启定时/批量上报 */
    private String log_enable;
    /** 日志过期时间，单位毫秒，-1 不过期 */
    private String log_stale;
    /** 上报的日志级别 */
    private String log_level;
    /** 失败退避的最大间隔，单位秒 */
    private String maxinterval;
    /** 仅 wifi 上报 */
    private String wifi_only;
    /** 本地最大缓存条数 */
    private String local_max_count;

    /**
     * Returned as text exactly as stored; this class does no conversion or range check, so a value
     * such as "0" or "-5" passes through unchanged.
     */
    public String getBatch_count() {
        return batch_count;
    }

    public void setBatch_count(String batch_count) {
        this.batch_count = batch_count;
    }

    public String getCache_threshold() {
        return cache_threshold;
    }

    public void setCache_threshold(String cache_threshold) {
        this.cache_threshold = cache_threshold;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getLocal_factor() {
        return local_factor;
    }

    public void setLocal_factor(String local_factor) {
        this.local_factor = local_factor;
    }

    public String getLog_enable() {
        return log_enable;
    }

    public void setLog_enable(String log_enable) {
        this.log_enable = log_enable;
    }

    public String getLog_stale() {
        return log_stale;
    }

    public void setLog_stale(String log_stale) {
        this.log_stale = log_stale;
    }

    public String getLog_level() {
        return log_level;
    }

    public void setLog_level(String log_level) {
        this.log_level = log_level;
    }

    /**
     * Kept in seconds like interval, so both have to be scaled the same way whenever one is
     * compared with or capped by the other.
     */
    public String getMaxinterval() {
        return maxinterval;
    }

    public void setMaxinterval(String maxinterval) {
        this.maxinterval = maxinterval;
    }

    public String getWifi_only() {
        return wifi_only;
    }

    public void setWifi_only(String wifi_only) {
        this.wifi_only = wifi_only;
    }

    public String getLocal_max_count() {
        return local_max_count;
    }

    public void setLocal_max_count(String local_max_count) {
        this.local_max_count = local_max_count;
    }
}
