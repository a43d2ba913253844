/*
 * Holds one log entry for the upload body through write-only setters. setKvs keeps the caller's
 * map itself rather than a copy, so later changes to that map show up in the entry.
 */
package com.bilibili.track.model;

import java.util.Map;

/**
 * 上报给采集端的一条日志，按字段名序列化为 json。
 */
public class ReportModel {
    private String level;
    private String log_id;
    private String trace_id;
    private String ts;
    private Map<String, String> kvs;

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setKvs(Map<String, String> kvs) {
        this.kvs = kvs;
    }
}
