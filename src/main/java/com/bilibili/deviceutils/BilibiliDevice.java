package com.bilibili.deviceutils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bilibili.deviceutils.exception.ExceptionUtils;
import com.bilibili.deviceutils.helper.DeviceUtilIm;
import com.bilibili.deviceutils.interfaces.BilibiliDeviceCallBack;
import com.bilibili.deviceutils.utils.SPUtils;
import com.bilibili.deviceutils.utils.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BilibiliDevice {
    private static final Object mLock = new Object();
    private static Handler deviceMessageHandler;
    private static final int DEVICE_HANDLE = 1;
    private static Context mContext;
    private static BilibiliDevice deviceUtils;
    private static DeviceUtilIm deviceUtilIm;
    private static String merchant_ids;
    private static String app_id;
    private static String server_id;
    private static String app_key;

    private static Map<String, String> commonMap = new HashMap<>();
    private static Map<String, String> initMap = new HashMap<>();
    private static boolean isInited = false;
    public static String oaid = "";
    private boolean isDebug = false;
    private Map<Integer, BilibiliDeviceCallBack> callBackMap = new HashMap<>();



    public static void init(Application context) {
        if (context==null){
            throw new NullPointerException();
        }else if (isInited){
            return;
        }else {
            isInited = true;
        }
        mContext = context;
        deviceUtils = getInstance();
        deviceUtilIm = new DeviceUtilIm(mContext);
        // The handler must exist before getNoChangeDeviceInfo starts, because the worker thread
        // posts its result to deviceMessageHandler.
        deviceUtils.createHandle();
        // Collects the stable keys under tag 0 so their cached values are stored early. A callback
        // registered with tag 0 also receives this result.
        deviceUtils.getNoChangeDeviceInfo();
    }

    public static void init(Application context,String merchant_id,String app_id,String server_id,String app_key) {
        // The identifiers are stored before init runs. A later call still replaces them even
        // though init itself then returns early. A null context throws only after they are stored.
        initMap.put("merchant_id",merchant_id);
        initMap.put("app_id",app_id);
        initMap.put("server_id",server_id);
        initMap.put("app_key",app_key);
        BilibiliDevice.init(context);
    }

    private void createHandle() {
        if (deviceMessageHandler == null) {
            // Handler() binds to the Looper of the thread that runs init, so init must run on a
            // thread that has a Looper. Callbacks are delivered on that thread, not on the worker
            // thread that collects the values.
            deviceMessageHandler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case DEVICE_HANDLE:
                            int tag = msg.arg1;
                            if (callBackMap.get(tag) != null) {
                                Map<String, String> deviceMap = ((Map<String, String>) msg.obj);
                                // A result holding exactly one key is returned as collected. Only
                                // multi-key results get the init values and common values merged
                                // in. commonMap is applied last, so a key set through setValue,
                                // setValues, setOaid or the battery setter overrides both the
                                // collected value and the init value. For example, "oa_id" from
                                // setOaid replaces the collected "oa_id".
                                if (deviceMap.size()!=1) {
                                    deviceMap.putAll(initMap);
                                    deviceMap.putAll(commonMap);
                                }
                                callBackMap.get(tag).success(ExceptionUtils.SUCCESS.getExecptionCode(), deviceMap);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }



    /**
     * init also assigns deviceUtils through this method. The lock makes concurrent first calls
     * share one instance.
     */
    public static BilibiliDevice getInstance() {
        synchronized (mLock) {
            if (deviceUtils == null) {
                deviceUtils = new BilibiliDevice();
            }
        }
        return deviceUtils;
    }

    /**
     * mContext must already be set by init, or unregistering throws. The values go into commonMap,
     * so they override the collected battery_* values in multi-key results.
     */
    protected static void setBatterInfo(String batterHealth, String batterLevel, String batterTemp) {
        if (DeviceUtilIm.batterReciever!=null){
            mContext.unregisterReceiver(DeviceUtilIm.batterReciever);
        }
        commonMap.put("battery_health", batterHealth);
        commonMap.put("battery_level", batterLevel);
        commonMap.put("battery_temp", batterTemp);
    }

    /**
     * The value is kept both in the public field and in commonMap. The commonMap copy overrides
     * any collected oa_id in multi-key results.
     */
    public static void setOaid(String oaid) {
        commonMap.put("oa_id",oaid);
        BilibiliDevice.oaid = oaid;
    }


    /**
     * Requests every key from getAllDeviceInfoType under the caller's tag.
     */
    private void getAllDeviceInfo(final int tag) {
        List<String> deviceInfoType = getAllDeviceInfoType();
        getDeviceInfo(deviceInfoType, tag);
    }

    /**
     * List order does not affect the result, because values go into a HashMap keyed by name.
     */
    private List<String> getAllDeviceInfoType() {
        List<String> deviceInfoType = new ArrayList<>();

        deviceInfoType.add("android_id");


        //设备类
        deviceInfoType.add("broad");
        deviceInfoType.add("brand");
        deviceInfoType.add("host");
        deviceInfoType.add("device");
        deviceInfoType.add("manufacturer");
        deviceInfoType.add("display_name");
        deviceInfoType.add("pf_ver");
        deviceInfoType.add("os");
        deviceInfoType.add("incremental");
        deviceInfoType.add("code_name");
        deviceInfoType.add("model");
        deviceInfoType.add("osapi");
        deviceInfoType.add("sensor");         //传感器
        deviceInfoType.add("camzoom");
        deviceInfoType.add("camCnt");
        deviceInfoType.add("cam_light");
        deviceInfoType.add("cam_px");
        deviceInfoType.add("cam_pa");
        deviceInfoType.add("iso");
        deviceInfoType.add("dp");

        //cpu
        deviceInfoType.add("cpu_info");
        deviceInfoType.add("abis");
        deviceInfoType.add("cpu_cnt");        //核心数
        deviceInfoType.add("cpu_freq");
        deviceInfoType.add("user_agent");

        //ID
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            deviceInfoType.add("oa_id");
        }
        deviceInfoType.add("icc_id");
        deviceInfoType.add("gad_id");
        deviceInfoType.add("bt_mac");

        //硬件信息
        deviceInfoType.add("mac");
        deviceInfoType.add("serial");
        deviceInfoType.add("build_time");
        deviceInfoType.add("brighiness");
        deviceInfoType.add("available_system");
        deviceInfoType.add("available_sm");
        deviceInfoType.add("sd_memory");
        deviceInfoType.add("total_storage");
        deviceInfoType.add("total_memory");

        //网络
        deviceInfoType.add("net_type");
        deviceInfoType.add("operator");
        deviceInfoType.add("sim_state");
        deviceInfoType.add("ssid");
        deviceInfoType.add("bssid");
        deviceInfoType.add("wifi_list");
        deviceInfoType.add("orientation");

        //设备状态
        deviceInfoType.add("boot_time ");
        deviceInfoType.add("times_tamp");

        //应用信息
        deviceInfoType.add("appName");
        deviceInfoType.add("app_code");
        deviceInfoType.add("app_ver");
        deviceInfoType.add("install_time");
        deviceInfoType.add("pkg_name");

        //安全数据
        deviceInfoType.add("input");

        deviceInfoType.add("sign");
        deviceInfoType.add("is_debug");


        deviceInfoType.add("battery_health");
        deviceInfoType.add("battery_level");
        deviceInfoType.add("battery_temp");

        deviceInfoType.add("loc");
        deviceInfoType.add("local_ip");

        deviceInfoType.add("is_axposed");
        deviceInfoType.add("is_emu");
        deviceInfoType.add("is_root");


        deviceInfoType.add("imei");

        /**
         * 自定义项在下面添加
         */
        deviceInfoType.add("bid");
        return deviceInfoType;
    }

    /**
     * 获取所有设备id
     *
     * @param deviceInfoType 需要获取的设备id的key
     * @param tag            区分获取设备id的请求
     */
    private void getDeviceInfo(final List<String> deviceInfoType, final int tag) {
        ThreadManager.getInstance().startThread().execute(new Runnable() {
            @Override
            public void run() {
                // A null or empty key list does nothing, so no callback is sent for it.
                if (deviceInfoType != null && deviceInfoType.size() > 0) {
                    try {
                        Map deviceMap = new HashMap<String, String>();
                        for (String deviceInfo : deviceInfoType) {
                            deviceMap.put(deviceInfo, getDeviceInfoThread(deviceInfo));
                        }
                        // The map is handed to the handler thread. msg.arg1 carries the tag so the
                        // result reaches the matching callback.
                        Message message = new Message();
                        message.obj = deviceMap;
                        message.what = DEVICE_HANDLE;
                        message.arg1 = tag;
                        deviceMessageHandler.sendMessage(message);
                    } catch (Exception e) {
                        // 采集失败时不回调
                    }

                }
            }
        });

    }


    /**
     * Maps a key to a value on the worker thread. Keys are matched exactly and case-sensitively
     * against the strings below. A key added to a request list needs a case here and a reading in
     * the second switch, or it comes back as "unknown".
     */
    private String getDeviceInfoThread(@NonNull String deviceInfo) {
        String deviceValue = "";
        if (deviceUtilIm == null) {
            deviceUtilIm = new DeviceUtilIm(mContext);
        }
        /***
         * 对于需要调用上报信息接口的id 请使用getSpValue 获取存储值判断后修改 若是不变化则不要
         */
        int index = -1;
        switch (deviceInfo) {
            case "imei":
                index = 1;
                break;
            case "oa_id":
                index = 2;
                break;
            case "android_id":
                index = 3;
                break;
            case "icc_id":
                index = 4;
                break;
            case "gad_id":
                index = 5;

                break;
            case "os":
                index = 6;
                break;
            case "pf_ver":
                index = 7;
                break;
            case "display_name":
                index = 8;
                break;
            case "mac":
                index = 9;
                break;
            case "device":
                index = 10;
                break;
            case "incremental":
                index = 11;
                break;
            case "code_name":
                index = 12;

                break;
            case "serial":
                index = 13;

                break;
            case "manufacturer":
                index = 14;
                break;
            case "broad":
                index = 15;

                break;
            case "brand":
                index = 16;
                break;
            case "host":
                index = 17;
                break;
            case "model":
                index = 18;

                break;
            case "osapi":
                index = 19;

                break;
            case "build_time":
                index = 20;
                break;
            case "sensor":
                index = 21;
                break;
            case "camCnt":
                index = 22;

                break;
            case "camzoom":
                index = 23;
                break;
            case "cam_light":
                index = 24;
                break;
            case "cam_px":
                index = 25;
                break;
            case "cam_pa":
                index = 26;
                break;
            case "brighiness":
                index = 27;

                break;
            case "available_system":
                index = 28;
                break;
            case "available_sm":
                index = 29;
                break;
            case "sd_memory":
                index = 30;
                break;
            case "total_storage":
                index = 31;
                break;
            case "total_memory":
                index = 32;
                break;
            case "dp":
                index = 33;
                break;
            case "cpu_info":
                index = 34;
                break;
            case "abis":
                index = 35;
                break;
            case "cpu_freq":
                index = 36;

                break;
            case "cpu_cnt":
                index = 37;

                break;
            case "net_type":
                index = 38;
                break;
            case "operator":
                index = 39;

                break;
            case "sim_state":
                index = 40;
                break;
            case "ssid":
                index = 41;

                break;
            case "bssid":
                index = 42;
                break;
            case "wifi_list":
                index = 43;
                break;
            case "appName":
                index = 44;
                break;
            case "app_code":
                index = 45;

                break;
            case "app_ver":
                index = 46;
                break;
            case "install_time":
                index = 47;
                break;
            case "pkg_name":
                index = 48;
                break;
            case "user_agent":
                index = 49;
                break;
            case "input":
                index = 50;
                break;
            case "sign":
                index = 51;
                break;
            case "boot_time ":
                index = 52;
                break;
            case "times_tamp":
                index = 53;
                break;
            case "bt_mac":
                index = 54;
                break;
            case "orientation":
                index = 55;
                break;
            case "iso":
                index = 56;
                break;
            case "battery_temp":
                index = 57;
                break;
            case "battery_level":
                index = 58;
                break;
            case "battery_health":
                index = 59;
                break;
            case "local_ip":
                index = 60;
                break;
            case "loc":
                index = 61;
                break;
            case "is_root":
                index = 62;
                break;
            case "is_emu":
                index = 63;
                break;
            case "is_axposed":
                index = 64;
                break;
            case "is_debug":
                index = 65;
                break;
            case "bid":
                index = 0;
                break;
            default:
                break;
        }
        switch (index) {
            case 0:
                // Cached keys return the first non-empty value saved in SharedPreferences under
                // the key name, without reading the device again. An empty reading is still saved,
                // so the next request tries again.
                deviceValue = getSpValue(mContext, deviceInfo).equals("") ? getSpValue(mContext, deviceInfo, deviceUtilIm.getBid()) : getSpValue(mContext, deviceInfo);
                break;
            case 1:
                deviceValue = getSpValue(mContext, deviceInfo).equals("") ? getSpValue(mContext, deviceInfo, deviceUtilIm.getDeviceId()) : getSpValue(mContext, deviceInfo);
                break;
            case 2:

                if (getSpValue(mContext, deviceInfo).equals("")) {
                    deviceUtilIm.getOaid();
                    deviceValue = getSpValue(mContext, deviceInfo, oaid);
                } else {
                    deviceValue = getSpValue(mContext, deviceInfo);
                }
                break;
            case 3:
                deviceValue = getSpValue(mContext, deviceInfo).equals("") ? getSpValue(mContext, deviceInfo, deviceUtilIm.getAndroId()) : getSpValue(mContext, deviceInfo);
                break;
            case 4:
                // Keys read this way are collected fresh on every request and never cached. A null
                // reading becomes "" here and "unknown" below.
                deviceValue = deviceUtilIm.getICCID() == null ? "" : deviceUtilIm.getICCID();
                break;
            case 5:
                deviceValue = deviceUtilIm.getGadid() == null ? "" : deviceUtilIm.getGadid();
                break;
            case 6:
                deviceValue = getSpValue(mContext, deviceInfo).equals("") ? getSpValue(mContext, deviceInfo, deviceUtilIm.getOs()) : getSpValue(mContext, deviceInfo);
                break;
            case 7:
                deviceValue = getSpValue(mContext, deviceInfo).equals("") ? getSpValue(mContext, deviceInfo, deviceUtilIm.getOsVer()) : getSpValue(mContext, deviceInfo);
                break;
            case 8:
                deviceValue = getSpValue(mContext, deviceInfo).equals("") ? getSpValue(mContext, deviceInfo, deviceUtilIm.getDisplayName()) : getSpValue(mContext, deviceInfo);
                break;
            case 9:
                // A cached MAC equal to 02:00:00:00:00:00 counts as not cached, so it is read
                // again and overwritten.
                if (getSpValue(mContext, deviceInfo).equals("") || getSpValue(mContext, deviceInfo).equals("02:00:00:00:00:00"))
                    deviceValue = getSpValue(mContext, deviceInfo, deviceUtilIm.getWifiMac());
                else
                    deviceValue = getSpValue(mContext, deviceInfo);
                break;
            case 10:
                deviceValue = getSpValue(mContext, deviceInfo).equals("") ? getSpValue(mContext, deviceInfo, deviceUtilIm.getDevice()) : getSpValue(mContext, deviceInfo);
                break;
            case 11:
                deviceValue = TextUtils.isEmpty(getSpValue(mContext, deviceInfo)) ? getSpValue(mContext, deviceInfo, deviceUtilIm.getBuildIt()) : getSpValue(mContext, deviceInfo);
                break;
            case 12:
                deviceValue = TextUtils.isEmpty(getSpValue(mContext, deviceInfo)) ? getSpValue(mContext, deviceInfo, deviceUtilIm.getCodeName()) : getSpValue(mContext, deviceInfo);
                break;
            case 13:
                deviceValue = deviceUtilIm.getSerial() == null ? "" : deviceUtilIm.getSerial();
                break;
            case 14:
                deviceValue = TextUtils.isEmpty(getSpValue(mContext, deviceInfo)) ? getSpValue(mContext, deviceInfo, deviceUtilIm.getManufacturer()) : getSpValue(mContext, deviceInfo);
                break;
            case 15:
                deviceValue = TextUtils.isEmpty(getSpValue(mContext, deviceInfo)) ? getSpValue(mContext, deviceInfo, deviceUtilIm.getBoard()) : getSpValue(mContext, deviceInfo);
                break;
            case 16:
                deviceValue = TextUtils.isEmpty(getSpValue(mContext, deviceInfo)) ? getSpValue(mContext, deviceInfo, deviceUtilIm.getBrand()) : getSpValue(mContext, deviceInfo);
                break;
            case 17:
                deviceValue = TextUtils.isEmpty(getSpValue(mContext, deviceInfo)) ? getSpValue(mContext, deviceInfo, deviceUtilIm.getHost()) : getSpValue(mContext, deviceInfo);
                break;
            case 18:
                deviceValue = TextUtils.isEmpty(getSpValue(mContext, deviceInfo)) ? getSpValue(mContext, deviceInfo, deviceUtilIm.getModle()) : getSpValue(mContext, deviceInfo);
                break;
            case 19:
                deviceValue = TextUtils.isEmpty(getSpValue(mContext, deviceInfo)) ? getSpValue(mContext, deviceInfo, deviceUtilIm.getOsApi()) : getSpValue(mContext, deviceInfo);
                break;
            case 20:
                deviceValue = TextUtils.isEmpty(getSpValue(mContext, deviceInfo)) ? getSpValue(mContext, deviceInfo, deviceUtilIm.getBuildTime()) : getSpValue(mContext, deviceInfo);
                break;
            case 21:
                deviceValue = TextUtils.isEmpty(getSpValue(mContext, deviceInfo)) ? getSpValue(mContext, deviceInfo, deviceUtilIm.getSensors()) : getSpValue(mContext, deviceInfo);
                break;
            case 22:
                deviceValue = TextUtils.isEmpty(getSpValue(mContext, deviceInfo)) ? getSpValue(mContext, deviceInfo, deviceUtilIm.getCamcnt()) : getSpValue(mContext, deviceInfo);
                break;
            case 23:
                deviceValue = TextUtils.isEmpty(getSpValue(mContext, deviceInfo)) ? getSpValue(mContext, deviceInfo, deviceUtilIm.getCamzoom()) : getSpValue(mContext, deviceInfo);
                break;
            case 24:
                deviceValue = TextUtils.isEmpty(getSpValue(mContext, deviceInfo)) ? getSpValue(mContext, deviceInfo, deviceUtilIm.getCamLight()) : getSpValue(mContext, deviceInfo);
                break;
            case 25:
                deviceValue = TextUtils.isEmpty(getSpValue(mContext, deviceInfo)) ? getSpValue(mContext, deviceInfo, deviceUtilIm.getCampx()) : getSpValue(mContext, deviceInfo);
                break;
            case 26:
                deviceValue = TextUtils.isEmpty(getSpValue(mContext, deviceInfo)) ? getSpValue(mContext, deviceInfo, deviceUtilIm.getCampa()) : getSpValue(mContext, deviceInfo);
                break;
            case 27:
                deviceValue = deviceUtilIm.getBrightness() == null ? "" : deviceUtilIm.getBrightness();
                break;
            case 28:
                deviceValue = deviceUtilIm.getAvailableSystem() == null ? "" : deviceUtilIm.getAvailableSystem();
                break;
            case 29:
                deviceValue = deviceUtilIm.getAvailableSM() == null ? "" : deviceUtilIm.getAvailableSM();
                break;
            case 30:
                deviceValue = deviceUtilIm.getSdMemory() == null ? "" : deviceUtilIm.getSdMemory();
                break;
            case 31:
                deviceValue = deviceUtilIm.getTotalStorage() == null ? "" : deviceUtilIm.getTotalStorage();
                break;
            case 32:
                deviceValue = deviceUtilIm.getTotalMemory() == null ? "" : deviceUtilIm.getTotalMemory();
                break;
            case 33:
                deviceValue = TextUtils.isEmpty(getSpValue(mContext, deviceInfo)) ? getSpValue(mContext, deviceInfo, deviceUtilIm.getDensityInfo()) : getSpValue(mContext, deviceInfo);
                break;
            case 34:
                deviceValue = TextUtils.isEmpty(getSpValue(mContext, deviceInfo)) ? getSpValue(mContext, deviceInfo, deviceUtilIm.getCPUInfo()) : getSpValue(mContext, deviceInfo);
                break;
            case 35:
                deviceValue = TextUtils.isEmpty(getSpValue(mContext, deviceInfo)) ? getSpValue(mContext, deviceInfo, deviceUtilIm.getCPU_ABIS()) : getSpValue(mContext, deviceInfo);
                break;
            case 36:
                deviceValue = TextUtils.isEmpty(getSpValue(mContext, deviceInfo)) ? getSpValue(mContext, deviceInfo, deviceUtilIm.getCpuFreq()) : getSpValue(mContext, deviceInfo);
                break;
            case 37:
                deviceValue = TextUtils.isEmpty(getSpValue(mContext, deviceInfo)) ? getSpValue(mContext, deviceInfo, deviceUtilIm.getCpuCount()) : getSpValue(mContext, deviceInfo);
                break;
            case 38:
                deviceValue = deviceUtilIm.getNetworkType() == null ? "" : deviceUtilIm.getNetworkType();
                break;
            case 39:
                deviceValue = deviceUtilIm.getSimOperator() == null ? "" : deviceUtilIm.getSimOperator();
                break;
            case 40:
                deviceValue = deviceUtilIm.getSimState() == null ? "" : deviceUtilIm.getSimState();
                break;
            case 41:
                deviceValue = deviceUtilIm.getSsid() == null ? "" : deviceUtilIm.getSsid();
                break;
            case 42:
                deviceValue = deviceUtilIm.getBssid() == null ? "" : deviceUtilIm.getBssid();
                break;
            case 43:
                deviceValue = deviceUtilIm.getWifiList() == null ? "" : deviceUtilIm.getWifiList();
                break;
            case 44:
                deviceValue = deviceUtilIm.getAppName() == null ? "" : deviceUtilIm.getAppName();
                break;
            case 45:
                deviceValue = deviceUtilIm.getAppVc() == null ? "" : deviceUtilIm.getAppVc();
                break;
            case 46:
                deviceValue = deviceUtilIm.getAppVn() == null ? "" : deviceUtilIm.getAppVn();
                break;
            case 47:
                deviceValue = deviceUtilIm.getAppIT() == null ? "" : deviceUtilIm.getAppIT();
                break;
            case 48:
                deviceValue = deviceUtilIm.getAppPN() == null ? "" : deviceUtilIm.getAppPN();
                break;
            case 49:
                deviceValue = TextUtils.isEmpty(getSpValue(mContext, deviceInfo)) ? getSpValue(mContext, deviceInfo, deviceUtilIm.getUserAgent()) : getSpValue(mContext, deviceInfo);
                break;
            case 50:
                deviceValue = deviceUtilIm.getInput() == null ? "" : deviceUtilIm.getInput();
                break;
            case 51:
                deviceValue = deviceUtilIm.getSigndn() == null ? "" : deviceUtilIm.getSigndn();
                break;
            case 52:
                deviceValue = deviceUtilIm.getBoot() == null ? "" : deviceUtilIm.getBoot();
                break;
            case 53:
                deviceValue = deviceUtilIm.getSysTime() == null ? "" : deviceUtilIm.getSysTime();
                break;
            case 54:
                deviceValue = deviceUtilIm.getBlueToothMac() == null ? "" : deviceUtilIm.getBlueToothMac();
                break;
            case 55:
                deviceValue = deviceUtilIm.getOrientation() == null ? "" : deviceUtilIm.getOrientation();
                break;
            case 56:
                deviceValue = deviceUtilIm.getSimCountryIso() == null ? "" : deviceUtilIm.getSimCountryIso();
                break;
            case 57:
                deviceValue = deviceUtilIm.getBatteryTemp() == null ? "" : deviceUtilIm.getBatteryTemp();
                break;
            case 58:
                deviceValue = deviceUtilIm.getBatteryLevel() == null ? "" : deviceUtilIm.getBatteryLevel();
                break;
            case 59:
                deviceValue = deviceUtilIm.getBatteryHealt() == null ? "" : deviceUtilIm.getBatteryHealt();
                break;
            case 60:
                deviceValue = deviceUtilIm.getLocalIp() == null ? "" : deviceUtilIm.getLocalIp();
                break;
            case 61:
                deviceValue = deviceUtilIm.getLocation() == null ? "" : deviceUtilIm.getLocation();
                break;
            case 62:
                deviceValue = deviceUtilIm.getIsRoot() == null ? "" : deviceUtilIm.getIsRoot();
                break;
            case 63:
                deviceValue = deviceUtilIm.getEmu() == null ? "" : deviceUtilIm.getEmu();
                break;
            case 64:
                deviceValue = deviceUtilIm.getAxposed() == null ? "" : deviceUtilIm.getAxposed();
                break;
            case 65:
                deviceValue = deviceUtilIm.isEnableADB() == null ? "" : deviceUtilIm.isEnableADB();
                break;
            default:
                deviceValue = "unknown";
                break;

        }
        // Every requested key gets a value. Unrecognized keys and empty readings both become
        // "unknown", so a requested entry is never missing or empty.
        deviceValue = TextUtils.isEmpty(deviceValue) ? "unknown" : deviceValue;
        return deviceValue;
    }

    private void getNoChangeDeviceInfo() {
        List<String> deviceInfoType = getNoChangeDeviceInfoList();
        getDeviceInfo(deviceInfoType, 0);
    }

    /**
     * These keys are collected once at init. Most of them are cached in SharedPreferences, so
     * later full requests reuse the stored values.
     */
    private List<String> getNoChangeDeviceInfoList() {
        List<String> deviceInfoType = new ArrayList<>();
        deviceInfoType.add("imei");
        deviceInfoType.add("android_id");
        deviceInfoType.add("broad");
        deviceInfoType.add("brand");
        deviceInfoType.add("host");
        deviceInfoType.add("device");
        deviceInfoType.add("manufacturer");
        deviceInfoType.add("display_name");
        deviceInfoType.add("pf_ver");
        deviceInfoType.add("os");
        deviceInfoType.add("incremental");
        deviceInfoType.add("code_name");
        deviceInfoType.add("model");
        deviceInfoType.add("osapi");
        deviceInfoType.add("sensor");         //传感器
        deviceInfoType.add("camzoom");
        deviceInfoType.add("camCnt");
        deviceInfoType.add("cam_light");
        deviceInfoType.add("cam_px");
        deviceInfoType.add("cam_pa");
        deviceInfoType.add("iso");
        deviceInfoType.add("dp");
        deviceInfoType.add("cpu_info");
        deviceInfoType.add("abis");
        deviceInfoType.add("cpu_cnt");        //核心数
        deviceInfoType.add("cpu_freq");
        deviceInfoType.add("user_agent");
        return deviceInfoType;
    }

    /**
     * 外部获取设备唯一id
     */
    public void getDeviceInfoAsync(@NonNull BilibiliDeviceCallBack callBack) {
        // There is one callback per tag. Registering another callback with the same tag replaces
        // the earlier one, and results go to whichever is registered when they arrive. Entries
        // stay in the map after delivery.
        callBackMap.put(callBack.getTag(), callBack);
        getAllDeviceInfo(callBack.getTag());
    }


    /**
     * 外部获取某些设备指定id
     *
     * @param deviceInfoType 需要获取的设备id的key
     */
    public void getDeviceInfoAsync(@NonNull BilibiliDeviceCallBack callBack, @Nullable String... deviceInfoType) {
        // Only a null array reaches this error path. Calling with no keys passes an empty array,
        // which produces no callback at all.
        if (deviceInfoType == null) {
            callBack.error(ExceptionUtils.NULL.getExecptionCode(), ExceptionUtils.NULL.getExecptionCode());
            return;
        }
        callBackMap.put(callBack.getTag(), callBack);
        List<String> deviceInfoTypeList = new ArrayList<>();
        for (String info : deviceInfoType) {
            deviceInfoTypeList.add(info);
        }
        getDeviceInfo(deviceInfoTypeList, callBack.getTag());
    }

    /**
     * 获取SharePreference的值 是否已经获取过
     */
    private String getSpValue(Context context, String type) {
        // Returns "" when nothing is stored, which callers treat as not yet collected.
        return SPUtils.get(context, type, "");
    }

    /**
     * 保存设备信息 返回最新设备信息
     */
    private String getSpValue(Context context, String type, String deviceValue) {
        // Stores the value even when it is empty and returns it unchanged, so a single call both
        // saves and yields the result.
        SPUtils.put(context, type, deviceValue);
        return deviceValue;
    }


    /**
     * Only turns logging on. Passing false leaves the current setting.
     */
    public void isDebug(boolean isDebugMode) {
        if (isDebugMode) {
            DeviceLog.setDebug(isDebugMode);
        }
    }

    /**
     * 设置单个通用值 附加到返回的设备信息中
     * @param key key
     * @param value 值
     */
    public void setValue(String key,String value){
        commonMap.put(key,value);
    }

    /**
     * 设置多个通用值 附加到返回的设备信息中
     * @param commonMap map
     */
    public void setValues(Map<String,String> commonMap){
        // The parameter shadows the static field, so the class-qualified name is required. Keys
        // already present are overwritten.
        BilibiliDevice.commonMap.putAll(commonMap);
    }
}
