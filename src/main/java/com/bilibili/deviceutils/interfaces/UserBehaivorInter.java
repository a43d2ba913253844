/*
 * Boot, clock, time zone, input method and user-agent readings, all returned as Strings.
 */
package com.bilibili.deviceutils.interfaces;

/**
 * 用户行为：开机、时间、输入法、浏览器标识
 */
public interface UserBehaivorInter {

    String getBoot();

    String getBootCnt();

    String getSysTime();

    String getTimeZone();

    String getInput();

    String getUserAgent();
}
