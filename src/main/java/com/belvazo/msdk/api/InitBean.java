/*
 * Holds the channel credentials fixed at construction, plus two int flags that start at 0 and can
 * be set later. Platform keeps the bean as its protected init field.
 */
package com.belvazo.msdk.api;

/**
 * 渠道初始化参数。debug 为 1 时打开渠道SDK的调试模式；ucDebug 为 1 时登出会结束进程。
 */
public class InitBean {
    private String merchantId;
    private String appid;
    private String serverId;
    private String appkey;
    /**
     * Both flags stay 0 until their setters run, because the constructor does not take them.
     */
    private int debug;
    private int ucDebug;

    public InitBean(String merchantId, String appid, String serverId, String appkey) {
        this.merchantId = merchantId;
        this.appid = appid;
        this.serverId = serverId;
        this.appkey = appkey;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getAppid() {
        return appid;
    }

    public String getServerId() {
        return serverId;
    }

    public String getAppkey() {
        return appkey;
    }

    public int getDebug() {
        return debug;
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }

    public int getUcDebug() {
        return ucDebug;
    }

    public void setUcDebug(int ucDebug) {
        this.ucDebug = ucDebug;
    }
}
