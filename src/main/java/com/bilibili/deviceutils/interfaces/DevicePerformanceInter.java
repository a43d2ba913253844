/*
 * Contract for CPU, memory, storage and battery readings; all twelve return Strings, so numbers
 * such as battery temperature arrive as text.
 */
package com.bilibili.deviceutils.interfaces;

/**
 * 性能类：cpu、内存、存储、电池
 */
public interface DevicePerformanceInter {

    String getCPUInfo();

    String getCPU_ABIS();

    String getCpuCount();

    String getCpuFreq();

    String getAvailableSystem();

    String getAvailableSM();

    String getSdMemory();

    String getTotalStorage();

    String getTotalMemory();

    String getBatteryHealt();

    String getBatteryLevel();

    String getBatteryTemp();
}
