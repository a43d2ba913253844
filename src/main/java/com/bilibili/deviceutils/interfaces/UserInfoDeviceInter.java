/*
 * Network, SIM, Wi-Fi, IP and location getters; each returns a String, so lists and locations also
 * come back as single text values.
 */
package com.bilibili.deviceutils.interfaces;

/**
 * 用户环境：网络、sim 卡、wifi、位置
 */
public interface UserInfoDeviceInter {

    String getNetworkType();

    String getSimOperator();

    String getSimState();

    String getSimCountryIso();

    String getSsid();

    String getBssid();

    String getWifiList();

    String getIp();

    String getLocalIp();

    String getLocation();
}
