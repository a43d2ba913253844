package com.bilibili.track.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 埋点定义六：和后端约定 日志等级（需要配置对应的等级）
 * 日志等级 1 可省略（例如自动采集事件、自定义采集无用事件-用户刷新页面操作等）
 * 日志等级 2 普通（例如浏览首页、浏览活动页等）
 * 日志等级 3 重要（例如下单、关键构成漏斗关键事件等）（这类事件一般做漏斗节点，对历史数据分析使用。）
 * 日志等级 4 重点（一般可视化图标，整个活动告警逻辑都关注此类事件）
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LogLevel {
    /**
     * Levels are the strings "1" to "4", not ints. TrackLifecycle passes "1" directly.
     */
    String dispensable = "1";
    String normal = "2";
    String important = "3";
    String full = "4";
}
