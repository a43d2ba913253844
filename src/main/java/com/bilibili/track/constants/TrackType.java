package com.bilibili.track.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * track_type: 区分事件事件的类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TrackType {
    //pv事件
    String PV = "pv";
    //曝光事件
    String EXPOSURE = "exposure";
    //点击事件
    String CLICK = "click";
    //自动采集事件
    String AUTOTRACK = "autotrack";
    //自定义事件
    String CUSTOM = "custom";
    //H5pv事件
    String H5PV = "h5pv";
    //H5曝光事件
    String H5EXPOSURE = "h5exposure";
    //H5点击事件
    String H5CLICK = "h5click";
    //FLUTTER事件
    String FLUTTER = "flutter";
    //系统事件
    String SYSTEM = "system";

}
