/*
 * Stand-in for the vendor's native security core (GuardCore), which can't be had.
 * Only the members watchman calls. It works locally from its inputs:
 * - device id: a random id made once and kept in SharedPreferences until cleanCache;
 * - token: "appId.time.waitMs.sign", sign = SHA-256 of app id, device id and time
 *   (nothing here blocks, so the wait limit asked for is only recorded);
 * - wifi: the connected network's name from WifiManager;
 * - local id: a hash of ANDROID_ID, brand, model and package name;
 * - ND info: JSON of the kept state (init values, running, senior status, wifi, wait limit).
 */
package com.netease.mobsec.rjsb;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GuardCore {

    private static final String PREFS = "guard_core";
    private static final String KEY_DEVICE_ID = "device_id";

    private final Context context;
    private final SharedPreferences prefs;

    private String appId = "";
    private boolean debug;
    private String environment;
    private String channel = "";
    private Map extraData = new HashMap();
    private RequestCallback callback;
    private boolean installApk;
    private boolean installSensor;
    private boolean running;
    private boolean senior;

    private GuardCore(Context ctx) {
        context = ctx.getApplicationContext();
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static GuardCore create(Context ctx) {
        return new GuardCore(ctx);
    }

    /**
     * 保存接入参数；autoStart为true时随即开始采集
     */
    public void init(Context ctx, String appId, boolean isDebug, AbstractNetClient netClient, boolean autoStart,
                     String environment, String channel, Map extraData, RequestCallback callback,
                     boolean installApk, boolean installSensor) {
        this.appId = appId;
        this.debug = isDebug;
        this.environment = environment;
        this.channel = channel;
        this.extraData = new HashMap(extraData);
        this.callback = callback;
        this.installApk = installApk;
        this.installSensor = installSensor;
        this.running = autoStart;
    }

    /**
     * 计算token；callback为空时交给init时给的callback
     */
    public String getToken(String appId, int timeoutMs, RequestCallback callback) {
        long time = System.currentTimeMillis();
        String token = appId + "." + time + "." + timeoutMs + "." + sha256(appId + "|" + getDeviceId() + "|" + time);
        RequestCallback target = null != callback ? callback : this.callback;
        if (null != target) {
            target.onResult(token);
        }
        return token;
    }

    public String getDeviceId() {
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (null == id) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public String getNdInfo(int timeoutMs) {
        JSONObject info = new JSONObject();
        try {
            info.put("appId", appId);
            info.put("debug", debug);
            info.put("environment", null == environment ? "" : environment);
            info.put("channel", channel);
            info.put("extra", new JSONObject(extraData));
            info.put("installApk", installApk);
            info.put("installSensor", installSensor);
            info.put("running", running);
            info.put("senior", senior);
            info.put("deviceId", getDeviceId());
            info.put("wifi", getWifi());
            info.put("waitMs", timeoutMs);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return info.toString();
    }

    public String getWifi() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifi = wm.getConnectionInfo();
        return wifi.getSSID().replace("\"", "");
    }

    public String getLocalId() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return sha256(androidId + "|" + Build.BRAND + "|" + Build.MODEL + "|" + context.getPackageName()).substring(0, 32);
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    /**
     * 清除保存的设备ID，下次获取时重新生成
     */
    public void cleanCache() {
        prefs.edit().clear().apply();
    }

    public void setSeniorStatus(boolean isSeniorAdvanced) {
        senior = isSeniorAdvanced;
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
