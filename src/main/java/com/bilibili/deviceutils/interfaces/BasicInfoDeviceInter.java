/*
 * Contract for identifier and app-info getters, each returning a String, except getOaid, which
 * returns nothing and leaves its result to be stored elsewhere.
 */
package com.bilibili.deviceutils.interfaces;

/**
 * 基础信息：设备标识与应用信息
 */
public interface BasicInfoDeviceInter {

    String getAndroId();

    String getDeviceId();

    String getICCID();

    String getGadid();

    String getSerial();

    String getWifiMac();

    String getBlueToothMac();

    String getBid();

    /**
     * 异步获取 oaid，结果通过 BilibiliDevice.setOaid 保存
     */
    void getOaid();

    String getAppName();

    String getAppPN();

    String getAppVc();

    String getAppVn();

    String getAppIT();

    String getSigndn();
}
