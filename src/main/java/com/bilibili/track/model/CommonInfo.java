/*
 * Plain holder of ten string-valued identity and environment fields, each read and written only
 * through its getter and setter, with no validation or conversion. Every field starts null,
 * because the class has only the implicit no-argument constructor, and stays null until its setter
 * runs. Eight of its field names reappear in FullCommonInfo, while ip and user_id do not; nothing
 * here copies values between the two.
 */
package com.bilibili.track.model;

public class CommonInfo {
    /**
     * Android ID
     */
    private String android_id;

    private String bid;
    /**
     * app 的版本
     */
    private String app_ver;
    /**
     * IMEI
     */
    private String imei;
    /**
     * 设备ip
     */
    private String ip;

    private String mac;
    /**
     * 设备型号
     */
    private String model;
    /**
     * 网络状态
     */
    private String net_type;
    /**
     * 系统版本
     */
    private String osapi;
    /**
     * 用户id
     */
    private String user_id;

    public String getAndroid_id() {
        return android_id;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public String getBid() {
        return bid;
    }

    public String getImei() {
        return imei;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getNet_type() {
        return net_type;
    }

    public String getOsapi() {
        return osapi;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Any text is accepted, including null or an empty string; no address format is checked.
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNet_type(String net_type) {
        this.net_type = net_type;
    }

    public void setOsapi(String osapi) {
        this.osapi = osapi;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
