/*
 * Process-wide lazy singleton linking the tracking and device modules. It passes an OAID into
 * BilibiliDevice and forwards custom events to the Track singleton unchanged.
 */
package com.bilibili.baseconnect;

import com.bilibili.deviceutils.BilibiliDevice;
import com.bilibili.track.Track;

import java.util.Map;

/**
 * 游戏 SDK 与埋点、设备信息模块之间的连接：Track 按类名加载它回传 OAID，
 * 登录等流程经它上报自定义事件。
 */
public class BaseSDKConnectManager {
    private static BaseSDKConnectManager instance;

    public BaseSDKConnectManager() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized BaseSDKConnectManager getInstance() {
        if (instance == null) {
            instance = new BaseSDKConnectManager();
        }
        return instance;
    }

    /**
     * Track.OnIdsAvalid 反射调用，把 OAID 交给设备信息模块
     */
    public void getOaidCallBack(String oaid) {
        // Goes through a static setter, so the OAID is shared by every user of the device module.
        BilibiliDevice.setOaid(oaid);
    }

    public void reportCustomEvent(boolean isForce, String page_name, String event_id, String currentPage, String logLevel, Map<String, String> extension) {
        Track.getInstance().reportCustomEvent(isForce, page_name, event_id, currentPage, logLevel, extension);
    }
}
