/*
 * Reads Wi-Fi data through WifiManager obtained from the application context: either one field of
 * the current connection, chosen by a WifiType code, or all scan results joined into one string.
 * Both methods swallow every exception and fall back to an empty string, so callers cannot tell a
 * missing permission from no Wi-Fi.
 */
package com.bilibili.deviceutils.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bilibili.deviceutils.helper.WifiType;

import java.util.List;

/**
 * 当前连接的 wifi 信息与扫描到的 wifi 列表
 */
public class DeviceWifiUtils {

    /**
     * @param type WifiType.SSID 或 WifiType.BSSID 的 getWifiType()；读取失败返回 ""
     */
    public static String getWifiInfo(Context context, int type) {
        try {
            // Looking up WIFI_SERVICE on the application context keeps an Activity from being held
            // by the WifiManager.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return "";
            }
            // Code 1 selects SSID and code 2 selects BSSID; any other code falls through to "".
            if (type == WifiType.SSID.getWifiType()) {
                // SSID 带引号返回，例如 "\"home\""
                return wifiInfo.getSSID().replace("\"", "");
            } else if (type == WifiType.BSSID.getWifiType()) {
                // getBSSID can return null when no network is connected, and that null is returned
                // as is.
                return wifiInfo.getBSSID();
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 每个扫描结果为 "SSID,BSSID;"，没有结果或无权限时返回 ""
     */
    @SuppressLint("MissingPermission")
    public static String getWifiList(Context context) {
        StringBuilder wifiBuilder = new StringBuilder();
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (scanResults != null) {
                for (ScanResult result : scanResults) {
                    // Two networks give "home,x;office,y;", with a trailing semicolon after each
                    // entry.
                    wifiBuilder.append(result.SSID).append(",").append(result.BSSID).append(";");
                }
            }
        } catch (Exception e) {
        }
        // Entries appended before an exception are kept, so a partial list can be returned.
        return wifiBuilder.toString();
    }
}
