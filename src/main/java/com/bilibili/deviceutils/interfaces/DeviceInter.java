/*
 * Contract for device description getters covering build fields, OS, sensors, cameras and display;
 * every one returns a String, so counts and brightness also arrive as text.
 */
package com.bilibili.deviceutils.interfaces;

/**
 * 设备类：系统版本、硬件型号、传感器、摄像头、屏幕
 */
public interface DeviceInter {

    String getBoard();

    String getBrand();

    String getHost();

    String getDevice();

    String getManufacturer();

    String getDisplayName();

    String getModle();

    String getOs();

    String getOsVer();

    String getOsApi();

    String getOsArch();

    String getBuildIt();

    String getBuildTime();

    String getCodeName();

    String getSensors();

    String getCamcnt();

    String getCamzoom();

    String getCamLight();

    String getCampx();

    String getCampa();

    String getDensityInfo();

    String getBrightness();

    String getOrientation();
}
