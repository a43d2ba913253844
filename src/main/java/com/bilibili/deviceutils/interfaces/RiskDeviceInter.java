/*
 * Four risk checks, each reported as a String rather than a boolean.
 */
package com.bilibili.deviceutils.interfaces;

/**
 * 安全风险：root、模拟器、xposed、adb
 */
public interface RiskDeviceInter {

    String getIsRoot();

    String getEmu();

    String getAxposed();

    String isEnableADB();
}
