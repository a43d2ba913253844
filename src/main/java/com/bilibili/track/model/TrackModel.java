/*
 * Mutable carrier for one tracking event before it is queued. It holds identifiers for the event,
 * page and model, a level and track type, an optional title and URL, an extension map and the two
 * common-info objects. Type starts as "Track" and write as true, so a bare instance describes an
 * ordinary event to be stored. Force starts false.
 */
package com.bilibili.track.model;

import java.util.Map;

/**
 * 一次上报事件（或定时发送指令 type = "TimeSend"）在入队前的数据。
 */
public class TrackModel {
    /** 事件类型，默认普通事件，定时器的发送指令为 "TimeSend"；不会为 null */
    private String type = "Track";
    /** true 写入数据库，false 只触发发送 */
    private boolean write = true;
    private boolean force;
    private String event_id;
    private String page_name;
    private String model_name;
    private String trackType;
    private String logLevel;
    private String title;
    private String url;
    private Map<String, String> extension;
    private CommonInfo commonInfo;
    private FullCommonInfo fullCommonInfo;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWrite(boolean write) {
        this.write = write;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public String getModel_name() {
        return model_name;
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getExtension() {
        return extension;
    }

    /**
     * Stores the caller's map itself, not a copy, so changing that map afterwards also changes
     * this event's extension.
     */
    public void setExtension(Map<String, String> extension) {
        this.extension = extension;
    }

    public CommonInfo getCommonInfo() {
        return commonInfo;
    }

    public void setCommonInfo(CommonInfo commonInfo) {
        this.commonInfo = commonInfo;
    }

    public FullCommonInfo getFullCommonInfo() {
        return fullCommonInfo;
    }

    public void setFullCommonInfo(FullCommonInfo fullCommonInfo) {
        this.fullCommonInfo = fullCommonInfo;
    }
}
