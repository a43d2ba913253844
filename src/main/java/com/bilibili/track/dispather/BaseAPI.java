package com.bilibili.track.dispather;

import android.content.Context;

import com.bilibili.track.constants.LogLevel;

import java.util.Map;

import org.json.JSONObject;

/**
 * Tracking entry points. The log_level values are the LogLevel strings "1" to "4".
 * TrackLifecycle's calls with these signatures pass null for extension_map and "" for model_name.
 * Its exposure times are System.currentTimeMillis() taken at resume and at pause. Start 1000 and
 * end 4000 therefore span 3000 ms on screen.
 */
public interface BaseAPI {

    void getOaid(Context context);

    boolean isAutoTrackEnabled();

    /**
     * Takes the payload as a JSONObject, unlike the report methods, which take a String map.
     */
    void autoTrack(String page_name, JSONObject jsonObject);

    /**
     * Beans written by TrackActions carry Track.user_id, or "" when it is empty.
     */
    void trackLogin(String user_id);

    /**
     * 上报曝光事件
     *
     * @param is_focus       true 强制上报      false 普通上报 列表项展现等
     * @param page_name      页面名称
     * @param log_level      日志级别
     * @param event_id       事件id
     * @param model_name     模块名称
     * @param extension_map  每个上报必填的拓展信息,key 可以参考 @{TrackExtensionKey}
     * @param start_timeLong source页面开始进入的 value ,时间戳
     * @param end_timeLong   source页面进入的 value ,时间戳
     * @note:此方法配合事件用来计算页面停留时长
     */
    void reportExposureEvent(boolean is_focus, String page_name, String event_id, String model_name,
                             @LogLevel String log_level, Map<String, String> extension_map, long start_timeLong, long end_timeLong);

    /**
     * 上报pv 事件
     *
     * @param is_focus      true 强制上报      false 普通上报 列表项展现等
     * @param page_name     页面名称
     * @param log_level     日志级别
     * @param event_id      事件id
     * @param model_name    模块名称
     * @param extension_map 每个上报必填的拓展信息,key 可以参考 @{TrackExtensionKey}
     */
    void reportPageViewEvent(boolean is_focus, String page_name, String event_id, String model_name, @LogLevel String log_level, Map<String, String> extension_map);

    /**
     * 上报反馈事件
     *
     * @param is_focus      true 强制上报      false 普通上报 列表项展现等
     * @param page_name     页面名称
     * @param event_id      事件id
     * @param model_name    模块名称
     * @param log_level     日志级别
     * @param extension_map 每个上报必填的拓展信息,key 可以参考 @{TrackExtensionKey}
     */
    void reportClickEvent(boolean is_focus, String page_name, String event_id, String model_name, @LogLevel String log_level, Map<String, String> extension_map);

    /**
     * 上报自定义事件
     *
     * @param is_focus      true 强制上报      false 普通上报 列表项展现等
     * @param page_name     页面名称
     * @param event_id      事件id
     * @param model_name    模块名称
     * @param log_level     日志级别
     * @param extension_map 每个上报必填的拓展信息,key 可以参考 @{TrackExtensionKey}
     */
    void reportCustomEvent(boolean is_focus, String page_name, String event_id, String model_name, @LogLevel String log_level, Map<String, String> extension_map);

    /**
     * 上报曝光事件
     *
     * @param is_focus       true 强制上报      false 普通上报 列表项展现等
     * @param page_name      页面名称
     * @param event_id       事件id
     * @param model_name     模块名称
     * @param log_level      日志级别
     * @param extension_map  每个上报必填的拓展信息,key 可以参考 @{TrackExtensionKey}
     * @param start_timeLong source页面开始进入的 value ,时间戳
     * @param end_timeLong   source页面进入的 value ,时间戳
     * @note:此方法配合事件用来计算页面停留时长
     */
    void reportExposureH5Event(boolean is_focus, String page_name, String event_id, String model_name, String key, String value, String log_level, Map<String, String> extension_map, long start_timeLong, long end_timeLong);

    /**
     * 上报PV事件
     *
     * @param is_focus      true 强制上报      false 普通上报 列表项展现等
     * @param page_name     页面名称
     * @param event_id      事件id
     * @param model_name    模块名称
     * @param log_level     日志级别
     * @param extension_map 每个上报必填的拓展信息,key 可以参考 @{TrackExtensionKey}
     */
    void reportPageViewH5Event(boolean is_focus, String page_name, String event_id, String model_name, String key, String value, String log_level, Map<String, String> extension_map);

    /**
     * 上报点击H5事件
     *
     * @param is_focus      true 强制上报      false 普通上报 列表项展现等
     * @param page_name     页面名称
     * @param event_id      事件id
     * @param model_name    模块名称
     * @param log_level     日志级别
     * @param extension_map 每个上报必填的拓展信息,key 可以参考 @{TrackExtensionKey}
     */
    void reportClickH5Event(boolean is_focus, String page_name, String event_id, String model_name, String log_level, Map<String, String> extension_map);

    /**
     * 上报flutter事件
     *
     * @param is_focus      true 强制上报      false 普通上报 列表项展现等
     * @param page_name     页面名称
     * @param event_id      事件id
     * @param model_name    模块名称
     * @param log_level     日志级别
     * @param extension_map 每个上报必填的拓展信息,key 可以参考 @{TrackExtensionKey}
     */
    void reportFlutterEvent(boolean is_focus, String page_name, String event_id, String model_name, @LogLevel String log_level, Map<String, String> extension_map);


    /**
     * 上报系统事件
     *
     * @param is_focus      true 强制上报      false 普通上报 列表项展现等
     * @param page_name     页面名称
     * @param log_level     日志级别
     * @param event_id      事件id
     * @param model_name    模块名称
     * @param extension_map 每个上报必填的拓展信息,key 可以参考 @{TrackExtensionKey}
     */
    void reportSystemEvent(boolean is_focus, String page_name, String event_id, String
            model_name, @LogLevel String log_level, Map<String, String> extension_map);
}
