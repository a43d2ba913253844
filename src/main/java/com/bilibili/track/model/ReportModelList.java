/*
 * The logs list is created empty with the object and never replaced, so getLogs never returns null
 * and callers add entries to that live list.
 */
package com.bilibili.track.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报请求体：{"logs":[...]}
 */
public class ReportModelList {
    private List<ReportModel> logs = new ArrayList<>();

    public List<ReportModel> getLogs() {
        return logs;
    }
}
