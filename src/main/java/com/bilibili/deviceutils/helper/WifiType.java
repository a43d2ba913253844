/*
 * Maps the two readable Wi-Fi fields to int codes 1 and 2, which getWifiInfo compares against its
 * type argument.
 */
package com.bilibili.deviceutils.helper;

/**
 * DeviceWifiUtils.getWifiInfo 读取的 wifi 字段
 */
public enum WifiType {
    SSID(1),
    BSSID(2);

    private int wifiType;

    WifiType(int wifiType) {
        this.wifiType = wifiType;
    }

    public int getWifiType() {
        return wifiType;
    }
}
