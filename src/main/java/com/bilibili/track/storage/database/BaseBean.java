/*
 * Mutable record for one tracking log, passed between the queue, BiliDataBaseManager and the
 * upload code. insert copies every field except logid and isWrite into a row, then sets logid to
 * the new row id. The query methods build fresh instances from rows, filling logid from _logid and
 * leaving isWrite null. Fields start at Java defaults: null strings, false, and 0, which for
 * uploaded means not yet reported.
 */
package com.bilibili.track.storage.database;

/**
 * 一条埋点日志：BiliDatabaseHelper 表 BaseBean 的各列，加上队列里的处理标记 isWrite
 * （"wirte" 入库，其它值触发一次读取上报），该标记不入库。
 */
public class BaseBean {
    /**
     * Row id in the table; SQLiteDatabase.insert gives -1 when the insert fails, and insert stores
     * that value here too.
     */
    private long logid;
    private String eventId;
    private String trackDetail;
    private String pageName;
    private String logType;
    private String user_id;
    private String deviceInfo;
    /**
     * Stored as text but compared as an integer when querying by level, so it should hold a number
     * such as "3"; text that is not a number casts to 0 and ranks lowest.
     */
    private String logLevel;
    private String trace_id;
    private String server_id;
    /**
     * update(BaseBean) marks rows by this column, not by logid, so every row sharing this value is
     * marked together.
     */
    private String game_id;
    private String sdk_ver;
    private String app_id;
    private String model_name;
    /**
     * Written to the table as 1 or 0 and read back as true only for 1.
     */
    private boolean is_focus;
    /** 0 未上报，1 已上报，2 过期 */
    private int uploaded;
    /**
     * Milliseconds; updateExpired compares it with its overtime argument, so both must come from
     * the same clock.
     */
    private long logTime;
    private int trackSn;
    private String isWrite;

    public long getLogid() {
        return logid;
    }

    public void setLogid(long logid) {
        this.logid = logid;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTrackDetail() {
        return trackDetail;
    }

    public void setTrackDetail(String trackDetail) {
        this.trackDetail = trackDetail;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getSdk_ver() {
        return sdk_ver;
    }

    public void setSdk_ver(String sdk_ver) {
        this.sdk_ver = sdk_ver;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public boolean isIs_focus() {
        return is_focus;
    }

    public void setIs_focus(boolean is_focus) {
        this.is_focus = is_focus;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    public long getLogTime() {
        return logTime;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public int getTrackSn() {
        return trackSn;
    }

    public void setTrackSn(int trackSn) {
        this.trackSn = trackSn;
    }

    public String getIsWrite() {
        return isWrite;
    }

    public void setIsWrite(String isWrite) {
        this.isWrite = isWrite;
    }
}
