/*
 * Collects facts about the app, the device's hardware, storage, network, SIM and security state
 * through the Android framework and several helper utilities, and returns each as a string. Most
 * getters stand alone and catch their own failures, returning a fallback such as "N/A", "unknown",
 * "" or "0", so callers should read those as "no data" rather than as a measurement. State shared
 * between calls is small: a CameraManager fetched on first use and reused by the camera getters, a
 * static battery receiver shared by the battery getters across all instances, and an ip field that
 * carries a worker thread's result back to getIp. getBid is the one getter that combines others,
 * preferring values stored in preferences over fresh reads.
 */
package com.bilibili.deviceutils.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;

import com.bilibili.deviceutils.BatterReciever;
import com.bilibili.deviceutils.BilibiliDevice;
import com.bilibili.deviceutils.DeviceLog;
import com.bilibili.deviceutils.interfaces.BasicInfoDeviceInter;
import com.bilibili.deviceutils.interfaces.DeviceInter;
import com.bilibili.deviceutils.interfaces.DevicePerformanceInter;
import com.bilibili.deviceutils.interfaces.RiskDeviceInter;
import com.bilibili.deviceutils.interfaces.UserBehaivorInter;
import com.bilibili.deviceutils.interfaces.UserInfoDeviceInter;
import com.bilibili.deviceutils.utils.ApkSignatureUtil;
import com.bilibili.deviceutils.utils.BidUtils;
import com.bilibili.deviceutils.utils.CpuInforUtils;
import com.bilibili.deviceutils.utils.DeviceWifiUtils;
import com.bilibili.deviceutils.utils.OaidUtil;
import com.bilibili.deviceutils.utils.SPUtils;
import com.bilibili.deviceutils.utils.SimulatorUtil;
import com.bilibili.deviceutils.utils.XposeActivityUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.TimeZone;

/**
 * One object answers all six interfaces, so every getter works from the single Context passed to
 * the constructor.
 */
public class DeviceUtilIm implements BasicInfoDeviceInter, DeviceInter, DevicePerformanceInter, RiskDeviceInter, UserBehaivorInter, UserInfoDeviceInter {
    /**
     * Log tag, used only when the default WebView user agent cannot be read.
     */
    private String TAG = "bilibiliDeviceUtil";
    private Context mContext;
    /**
     * The context is kept for the object's lifetime and every system service lookup goes through
     * it.
     */
    public DeviceUtilIm(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Fetched on first use by getCampa, getCampx or getCamzoom and then reused by all three, so
     * the system service is looked up once per instance.
     */
    CameraManager manager;

    /**
     * Returns an empty string when the secure setting cannot be read, after logging the exception.
     */
    @SuppressLint("HardwareIds")
    @Override
    public String getAndroId() {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            DeviceLog.printStackTrace(e);
        }
        return androidId;
    }

    /**
     * firstInstallTime is milliseconds since the epoch, returned as a decimal string; "N/A" only
     * when the package manager cannot find this app's own package.
     */
    @Override
    public String getAppIT() {
        PackageManager pm = mContext.getPackageManager();
        long firstInstallTime = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            firstInstallTime = pi.firstInstallTime;
            return String.valueOf(firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            return "N/A";
        }
    }

    /**
     * Resolves the app label through its resource id, looked up in this app's own resources rather
     * than through the package manager.
     */
    @Override
    public String getAppName() {
        PackageManager pm = mContext.getPackageManager();
        String appname = "";
        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            int flag = pi.applicationInfo.labelRes;
            Resources resources = mContext.getResources();
            appname = resources.getString(flag);
            return appname;
        } catch (PackageManager.NameNotFoundException e) {
            return "N/A";
        }
    }

    @Override
    public String getAppPN() {
        return mContext.getPackageName();
    }

    /**
     * Uses the int versionCode field, so a value such as 6120000 comes back as "6120000".
     */
    @Override
    public String getAppVc() {
        PackageManager pm = mContext.getPackageManager();
        String versionNumber = "";

        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionNumber = String.valueOf(pi.versionCode);
            return versionNumber;
        } catch (PackageManager.NameNotFoundException e) {
            return "N/A";
        }
    }

    @Override
    public String getAppVn() {
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "N/A";
        }

    }

    /**
     * availMem is the system's current free RAM in bytes, suffixed with "B", e.g. "1843200000B".
     */
    @Override
    public String getAvailableSM() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem + "B";
    }

    /**
     * Both operands are cast to long before multiplying, because block size times block count
     * overflows int on real volumes: 4096 × 30,000,000 blocks is 122,880,000,000 bytes, far above
     * the int limit of about 2.1 billion.
     */
    @Override
    public String getAvailableSystem() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long availableSize = ((long) statFs.getBlockSize()) * ((long) statFs.getAvailableBlocks());
        return availableSize + "B";
    }

    /**
     * Builds "<Xposed version name or not installed> <activated or not activated>", using the
     * Chinese literals for "not installed", "activated" and "not activated".
     */
    @Override
    public String getAxposed() {


        String result = "";


        // Must run before the three reads below, since they only report the state that
        // ValidateEnvironment has just worked out.
        XposeActivityUtil.getInstance().ValidateEnvironment(mContext);

        boolean isXposedInstall = XposeActivityUtil.getInstance().ismIsXposedInstall();
        boolean isXposedActive = XposeActivityUtil.getInstance().isXposedActive();
        String mXposedVersionName = XposeActivityUtil.getInstance().getmXposedVersionName();

        result += isXposedInstall ? mXposedVersionName : "未安装";
        result += (" " + (isXposedActive ? "已激活" : "未激活"));
        return result;
    }

    /**
     * Registers the shared receiver for battery-change broadcasts and returns "unknown" at once;
     * the battery data itself goes to the receiver, not to the caller of this method.
     */
    @Override
    public String getBatteryHealt() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        if (null == batterReciever) {
            batterReciever = new BatterReciever();
        }
        mContext.registerReceiver(batterReciever, intentFilter);
        return "unknown";
    }

    /**
     * Static so that all instances and all three battery getters register the same receiver
     * object, created the first time any of them runs.
     */
    public static BatterReciever batterReciever;

    /**
     * Same registration as getBatteryHealt; the returned string is always "unknown".
     */
    @Override
    public String getBatteryLevel() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        if (null == batterReciever) {
            batterReciever = new BatterReciever();
        }
        mContext.registerReceiver(batterReciever, intentFilter);
        return "unknown";
    }

    /**
     * Same registration as the other battery getters; the returned string is always "unknown".
     */
    @Override
    public String getBatteryTemp() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        if (null == batterReciever) {
            batterReciever = new BatterReciever();
        }
        mContext.registerReceiver(batterReciever, intentFilter);
        return "unknown";
    }

    /**
     * For each of IMEI, MAC and Android id, a non-empty value saved in preferences wins; only when
     * it is empty is the live getter called. The three strings are then passed to BidUtils, so a
     * stored value keeps the result stable even if a live read would now differ.
     */
    @Override
    public String getBid() {
        String imeiStr = TextUtils.isEmpty(SPUtils.get(mContext, "imei", "")) ?
                getDeviceId() : SPUtils.get(mContext, "imei", "");

        String macStr = TextUtils.isEmpty(SPUtils.get(mContext, "mac", "")) ?
                getWifiMac() : SPUtils.get(mContext, "mac", "");

        String androidIdStr = TextUtils.isEmpty(SPUtils.get(mContext, "android_id", "")) ?
                getAndroId() : SPUtils.get(mContext, "android_id", "");

        return BidUtils.getInstance().getBid(imeiStr, macStr, androidIdStr);
    }

    /**
     * Returns an empty string on every path; the permission check decides nothing about the
     * result.
     */
    @Override
    public String getBlueToothMac() {
        try {
            if (!DeviceHelper.checkHasPermission(mContext, Manifest.permission.BLUETOOTH)) {
                return "";
            }
        } catch (Exception e) {
        }
        return "";
    }

    @Override
    public String getBoard() {
        return Build.BOARD;
    }

    /**
     * elapsedRealtimeNanos counts time since boot including deep sleep; dividing by 1,000,000
     * gives milliseconds, e.g. 7,200,000,000,000 ns becomes "7200000" (two hours). Before API 17
     * the call does not exist, hence "N/A".
     */
    @Override
    public String getBoot() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return "N/A";
        } else {
            return String.valueOf(SystemClock.elapsedRealtimeNanos() / (1000 * 1000));
        }

    }

    /**
     * Reads the global "boot_count" setting on API 24 and later; the result is whatever that
     * setting holds, and null if the setting is absent.
     */
    @Override
    public String getBootCnt() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return "N/A";
        } else {
            return Settings.Global.getString(mContext.getContentResolver(), "boot_count");
        }
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    /**
     * Returns "0" when the setting is missing, because the exception is swallowed and the initial
     * value stands.
     */
    @Override
    public String getBrightness() {
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(mContext.getContentResolver(), "screen_brightness");
        } catch (Settings.SettingNotFoundException e) {
        }
        return String.valueOf(brightness);
    }

    /**
     * Delegates to the shared Wi-Fi helper, choosing the field through the WifiType selector.
     */
    @Override
    public String getBssid() {
        return DeviceWifiUtils.getWifiInfo(mContext, WifiType.BSSID.getWifiType());
    }

    @Override
    public String getBuildIt() {
        return Build.VERSION.INCREMENTAL;
    }

    @Override
    public String getBuildTime() {
        return String.valueOf(Build.TIME);
    }

    /**
     * Only the first line of /proc/cpuinfo is returned: it is split on whitespace and the first
     * two tokens, the key and the colon, are dropped. For "Processor : AArch64 Processor rev 4"
     * the result is "AArch64 Processor rev 4 " with a trailing space.
     */
    @Override
    public String getCPUInfo() {
        String cpuinfo = "";
        String[] cpuinfos = {"", ""};

        @SuppressWarnings("resource")
        String[] fields;
        try {
            // A missing or unreadable file raises IOException, which returns the empty cpuinfo.
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(fr, 8192);
            fields = reader.readLine().split("\\s+");
            for (int i = 2; i < fields.length; i++) {
                cpuinfos[0] = cpuinfos[0] + fields[i] + " ";
            }
            // The third token of the second line goes into cpuinfos[1], but only cpuinfos[0] is
            // returned.
            fields = reader.readLine().split("\\s+");

            cpuinfos[1] += fields[2];
            reader.close();
        } catch (IOException e) {
            return cpuinfo;
        }

        cpuinfo = cpuinfos[0];

        return cpuinfo;
    }

    /**
     * On API 21+ the result has Arrays.toString form, e.g. "[arm64-v8a, armeabi-v7a]"; older
     * devices give "abi,abi2" from the two legacy fields.
     */
    @Override
    public String getCPU_ABIS() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Arrays.toString(Build.SUPPORTED_ABIS);
        } else {
            return Build.CPU_ABI + "," + Build.CPU_ABI2;
        }
    }

    /**
     * "1" when the device declares a camera flash feature, "0" otherwise.
     */
    @Override
    public String getCamLight() {

        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return "1";
        } else {
            return "0";
        }

    }

    @Override
    public String getCamcnt() {
        return String.valueOf(Camera.getNumberOfCameras());
    }

    /**
     * The camera2 branch needs API 22 or later here (strictly above Lollipop), while getCampx and
     * getCamzoom take it from API 21.
     */
    @Override
    public String getCampa() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (manager == null) {
                manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            }

            try {
                CameraCharacteristics c = null;
                // If camera "0" cannot be read, c stays null and the next call throws, which the
                // outer catch turns into "".
                try {
                    // first get the characteristics of camera "0"
                    c = manager.getCameraCharacteristics("0");
                } catch (Exception ignored) {
                }

                StreamConfigurationMap map = c.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                // All JPEG output sizes of camera "0", formatted into one string by DeviceHelper.
                Size[] sizes = map.getOutputSizes(ImageFormat.JPEG);
                return DeviceHelper.camera2SizeToSting(sizes);
            } catch (Exception e) {
                return "";
            }

        } else {
            try {
                // The legacy path opens the default camera only to copy its parameters, then
                // releases it at once so the device is not held; the parameters object stays
                // usable afterwards.
                Camera camera = Camera.open();
                Camera.Parameters params = camera.getParameters();
                camera.release();

                List<Camera.Size> supportedPictureSizes = params.getSupportedPictureSizes();
                if (supportedPictureSizes != null && supportedPictureSizes.size() > 0) {
                    // The width of the first reported size is passed to DeviceHelper.restSize
                    // along with the list before the list is formatted.
                    int restSize = supportedPictureSizes.get(0).width;
                    DeviceHelper.restSize(supportedPictureSizes, restSize);
                    return DeviceHelper.cameraSizeToSting(supportedPictureSizes);
                } else {
                    return "";
                }
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Returns the first JPEG output size of camera "0" as "widthxheight", e.g. "4000x3000", or ""
     * when the camera or its configuration cannot be read.
     */
    @Override
    public String getCampx() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (manager == null) {
                manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            }

            try {
                CameraCharacteristics c = null;
                try {
                    // first get the characteristics of camera "0"
                    c = manager.getCameraCharacteristics("0");
                } catch (Exception ignored) {
                }

                StreamConfigurationMap map = c.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                Size[] sizes = map.getOutputSizes(ImageFormat.JPEG);
                return sizes[0].getWidth() + "x" + sizes[0].getHeight();
            } catch (Exception e) {
                return "";
            }

        } else {
            try {
                Camera camera = Camera.open();
                Camera.Parameters params = camera.getParameters();
                camera.release();

                List<Camera.Size> supportedPictureSizes = params.getSupportedPictureSizes();
                if (supportedPictureSizes != null && supportedPictureSizes.size() > 0) {
                    int restSize = supportedPictureSizes.get(0).width;
                    DeviceHelper.restSize(supportedPictureSizes, restSize);
                    // Reads entry 0 after DeviceHelper.restSize has been applied to the list, so
                    // the reported size is whatever sits first after that call.
                    return supportedPictureSizes.get(0).width + "x" + supportedPictureSizes.get(0).height;
                } else {
                    return "";
                }
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Zoom ratios from the legacy API are hundredths, so 100 is 1x and 400 is 4x. Returns null
     * when zoom is unsupported or the camera cannot be opened.
     */
    public List<Integer> getAllZoomRatio() {
        List<Integer> zoomList = null;
        try {
            Camera camera = Camera.open();
            Camera.Parameters params = camera.getParameters();
            camera.release();
            if (params.isZoomSupported()) {
                zoomList = params.getZoomRatios();
            }
        } catch (Exception ignored) {
        }
        return zoomList;
    }

    /**
     * On API 21+ the result is the first available focal length of camera "0", a float such as
     * "4.25"; before that it is the largest legacy zoom ratio, which has a different meaning.
     */
    @Override
    public String getCamzoom() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (manager == null) {
                manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            }
            try {
                CameraCharacteristics c = null;
                try {
                    // first get the characteristics of camera "0"
                    c = manager.getCameraCharacteristics("0");
                } catch (Exception ignored) {
                }

                return c.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)[0] + "";
            } catch (Exception e) {
                return "";
            }
        } else {

            List<Integer> zoomRatioList = getAllZoomRatio();
            if (zoomRatioList == null) {
                return "unknown";
            } else {
                // Takes the last ratio as the maximum and converts hundredths to a whole factor:
                // 350 gives 3.5, which Math.round turns into "4".
                int maxZoom = zoomRatioList.get(zoomRatioList.size() - 1);
                return Math.round(maxZoom / 100f) + "";
            }
        }
    }

    @Override
    public String getCodeName() {
        return Build.VERSION.CODENAME;
    }

    @Override
    public String getCpuCount() {
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    /**
     * Joined as "min,max" from the two CpuInforUtils readings.
     */
    @Override
    public String getCpuFreq() {
        return CpuInforUtils.getMinCpuFreq() + "," + CpuInforUtils.getMaxCpuFreq();
    }

    /**
     * Reports screen resolution as "width*height" in pixels, e.g. "1080*2340", not a density
     * value.
     */
    @Override
    public String getDensityInfo() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        StringBuilder densityBuilder = new StringBuilder();
        densityBuilder.append(metrics.widthPixels).append("*").append(metrics.heightPixels);
        return densityBuilder.toString();
    }

    @Override
    public String getDevice() {
        return Build.DEVICE;
    }

    /**
     * Needs READ_PHONE_STATE, otherwise "". Above API 28 it returns the OAID held in
     * BilibiliDevice.oaid instead of a hardware id; API 26–28 uses getImei, older versions
     * getDeviceId.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public String getDeviceId() {
        String deviceId = "";
        try {
            if (DeviceHelper.checkHasPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        deviceId = BilibiliDevice.oaid;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        deviceId = telephonyManager.getImei();
                    } else {
                        deviceId = telephonyManager.getDeviceId();
                    }
                }
            }
        } catch (Exception e) {
            DeviceLog.printStackTrace(e);
        }
        return deviceId;
    }

    @Override
    public String getDisplayName() {
        return Build.DISPLAY;
    }

    /**
     * "0" when SimulatorUtil reports an emulator and "1" on a real device.
     */
    @Override
    public String getEmu() {
        if (SimulatorUtil.isSimulator(mContext)) {
            return "0";
        }
        return "1";
    }

    @Override
    public String getGadid() {
        return "";
    }

    @Override
    public String getHost() {
        return Build.HOST;
    }

    /**
     * Without READ_PHONE_STATE the result is "". Otherwise, on API 22+, slot 0 is tried first,
     * then slot 1, and the first non-empty ICC id wins; only when neither gives one does it fall
     * back to TelephonyManager.getSimSerialNumber.
     */
    @SuppressLint("MissingPermission")
    @Override
    public String getICCID() {
        String iccid = "";
        try {
            if (!DeviceHelper.checkHasPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
                return iccid;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionInfo sim0 = SubscriptionManager.from(mContext).getActiveSubscriptionInfoForSimSlotIndex(0);
                SubscriptionInfo sim1 = SubscriptionManager.from(mContext).getActiveSubscriptionInfoForSimSlotIndex(1);
                if (null != sim0) {
                    String si0iccId = sim0.getIccId();
                    if (!TextUtils.isEmpty(si0iccId)) {
                        return si0iccId;
                    }

                }
                if (null != sim1) {
                    String si1iccId = sim1.getIccId();
                    if (!TextUtils.isEmpty(si1iccId)) {
                        return si1iccId;
                    }
                }
            }
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                iccid = telephonyManager.getSimSerialNumber();
            }
        } catch (Exception e) {
            DeviceLog.printStackTrace(e);
        }
        return iccid;
    }

    /**
     * Joins the labels of all installed input methods with commas and removes the last comma, so
     * an empty list gives "" while a missing service gives "N/A".
     */
    @Override
    public String getInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            List<InputMethodInfo> inputMethodInfos = inputMethodManager.getInputMethodList();
            /*输入法列表*/
            StringBuffer sb = new StringBuffer();
            for (InputMethodInfo info : inputMethodInfos) {
                CharSequence userName = info.loadLabel(mContext.getPackageManager());
                /*输入法列表分隔开*/
                sb.append(userName).append(",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }
        return "N/A";
    }

    /**
     * Written by the worker thread in getIp and read after join(), which makes the thread's write
     * visible to the caller.
     */
    String ip = "";

    /**
     * Returns "" without the INTERNET permission and "unknown" if starting or joining the thread
     * throws, for example when the caller is interrupted while waiting.
     */
    @Override
    public String getIp() {
        try {
            if (DeviceHelper.checkHasPermission(mContext, Manifest.permission.INTERNET)) {
                // The lookup runs off the calling thread; the caller waits for its result.
                Thread ipThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ip = DeviceHelper.getNetIp();
                    }
                });
                ipThread.start();
                ipThread.join();

            } else {
                return "";
            }
        } catch (Exception ignored) {
            return "unknown";
        }
        return ip;
    }

    /**
     * Reports "1" if an executable su binary exists in either of the two standard system paths;
     * any other case, including an exception, gives "0".
     */
    @Override
    public String getIsRoot() {
        try {
            if ((new File("/system/bin/su")).exists() && DeviceHelper.isExecutable("/system/bin/su")) {
                return "1";
            }
            if ((new File("/system/xbin/su")).exists() && DeviceHelper.isExecutable("/system/xbin/su")) {
                return "1";
            }
            return "0";
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Returns the first address that is neither loopback nor link-local, in interface order, so it
     * may be IPv4 or IPv6; null when none exists or the interfaces cannot be listed.
     */
    @Override
    public String getLocalIp() {
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            return null;
        }
        return null;
    }

    /**
     * Needs coarse location permission; initLocation fills the static LocationUtils fields, which
     * are then joined as "longitude*latitude". Any failure leaves "unknown".
     */
    @SuppressWarnings("MissingPermission")
    @Override
    public String getLocation() {
        String value = "unknown";
        if (DeviceHelper.checkHasPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            try {
                LocationUtils.initLocation(mContext);
                value = String.valueOf(LocationUtils.longitude) + "*" + LocationUtils.latitude;
            } catch (Exception e) {
            }
        }
        return value;

    }

    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getModle() {
        return Build.MODEL;
    }

    /**
     * Codes are "1" for Wi-Fi, "2", "3" and "4" for cellular generations and "N/A" for anything
     * else, including missing permission or no active network.
     */
    @Override
    public String getNetworkType() {
        try {
            if (!DeviceHelper.checkHasPermission(mContext, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return "N/A";
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (null == connectivityManager) {
                return "N/A";
            }


            // From API 29 only the transport is checked, so every cellular connection is reported
            // as "4" whatever its generation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    if (networkCapabilities != null) {
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            return "1";
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            return "4";
                        }
                    }
                }

                return "N/A";
            } else {
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

                if (null == activeNetInfo || !activeNetInfo.isAvailable()) {
                    return "N/A";
                } else {
                    // Before API 29, Wi-Fi counts while it is connecting as well as when
                    // connected, and it is checked before the cellular type.
                    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    if (null != wifiInfo) {
                        NetworkInfo.State state = wifiInfo.getState();
                        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                            return "1";
                        }
                    }
                    TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

                    if (null == telephonyManager) {
                        return "N/A";
                    } else {

                        // Maps radio technologies to generations: GPRS, EDGE, CDMA, 1xRTT and iDEN
                        // give "2"; UMTS, HSPA variants, EVDO and eHRPD give "3"; LTE gives "4";
                        // anything newer or unknown falls to "N/A".
                        switch (telephonyManager.getNetworkType()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                return "2";

                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                return "3";
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                return "4";
                            default:
                                return "N/A";
                        }
                    }
                }
            }
        } catch (Exception e) {
            return "N/A";
        }
    }

    /**
     * Returns nothing; from API 29 it creates an OaidUtil and starts its OAID lookup, and on API
     * 28 or lower it does nothing.
     */
    @Override
    public void getOaid() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return;
        } else {
            OaidUtil aidUtil = new OaidUtil();
            aidUtil.getOAID(mContext);
        }
    }

    @Override
    public String getOrientation() {
        return OritensionHelper.getInstance(mContext).getOrientation();
    }

    @Override
    public String getOs() {
        return "Android";
    }

    @Override
    public String getOsApi() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Reads the JVM's os.arch property, defaulting to "unknown" when unset.
     */
    @Override
    public String getOsArch() {
        return System.getProperty("os.arch", "unknown");
    }

    @Override
    public String getOsVer() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Total size of external storage in bytes; blockSize and blockCount are already long, so the
     * product cannot overflow int.
     */
    @Override
    public String getSdMemory() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();

        long totalSize = blockSize * blockCount;
        return totalSize + "B";
    }

    /**
     * Each sensor becomes "name,vendor;" and the final semicolon is kept, e.g.
     * "Accelerometer,AOSP;Gyroscope,AOSP;".
     */
    @Override
    public String getSensors() {
        StringBuilder sensorBuilder = new StringBuilder();
        try {
            //传感器
            SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            if (null != sensorManager) {
                List<Sensor> allSensor = sensorManager.getSensorList(Sensor.TYPE_ALL);
                for (int i = 0; i < allSensor.size(); i++) {
                    Sensor sensor = allSensor.get(i);
                    sensorBuilder.append(sensor.getName()).append(",").append(sensor.getVendor()).append(";");
                }
            }
        } catch (Exception ignored) {
        }
        return sensorBuilder.toString();
    }

    /**
     * On API 27+ with READ_PHONE_STATE it uses Build.getSerial; without the permission, on older
     * versions, or if that call throws, it falls back to the static Build.SERIAL.
     */
    @SuppressLint("MissingPermission")
    @Override
    public String getSerial() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                if (DeviceHelper.checkHasPermission(mContext, android.Manifest.permission.READ_PHONE_STATE)) {
                    return Build.getSerial();
                }
            }
        } catch (Exception ignored) {
        }
        return Build.SERIAL;

    }

    @Override
    public String getSigndn() {

        return ApkSignatureUtil.getSign(mContext);
    }

    /**
     * Returns "" when READ_PHONE_STATE is missing or the telephony call fails.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public String getSimCountryIso() {
        String countryIso = "";
        try {
            if (DeviceHelper.checkHasPermission(mContext, android.Manifest.permission.READ_PHONE_STATE)) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    if (null != telephonyManager) {
                        countryIso = telephonyManager.getSimCountryIso();
                    }
                } catch (Exception e) {
                    DeviceLog.printStackTrace(e);
                }

            }
        } catch (Exception e) {
            DeviceLog.printStackTrace(e);
        }
        return countryIso;
    }

    /**
     * Despite the name, this reports the registered network operator's name, not the SIM's;
     * "unknown" only when the service is missing or throws.
     */
    @Override
    public String getSimOperator() {
        String operator = "unknown";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                operator = telephonyManager.getNetworkOperatorName();
            }
        } catch (Exception e) {
            DeviceLog.printStackTrace(e);
        }
        return operator;
    }

    /**
     * Returns the raw TelephonyManager state code as a string; "0" (SIM_STATE_UNKNOWN) when the
     * service is unavailable.
     */
    @SuppressLint("MissingPermission")
    @Override
    public String getSimState() {
        int simstate = 0;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                simstate = telephonyManager.getSimState();
            }
        } catch (Exception e) {
            DeviceLog.printStackTrace(e);
        }
        return String.valueOf(simstate);
    }

    @Override
    public String getSsid() {
        return DeviceWifiUtils.getWifiInfo(mContext, WifiType.SSID.getWifiType());
    }

    @Override
    public String getSysTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Combines the short standard-time name with the zone id, e.g. "UTC TimeZone id :UTC".
     */
    @Override
    public String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getDisplayName(false, TimeZone.SHORT) + " " + "TimeZone id :" + tz.getID();
    }

    /**
     * totalMem is total RAM visible to the kernel, in bytes, suffixed with "B".
     */
    @Override
    public String getTotalMemory() {

        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo=new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem+"B";
    }


    /**
     * Total size of the data partition in bytes, with both factors cast to long before multiplying
     * to avoid int overflow.
     */
    @Override
    public String getTotalStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long availableSize = ((long) statFs.getBlockSize()) * ((long) statFs.getBlockCount());
        return availableSize + "B";
    }

    /**
     * The initial "unknown" is not empty, so the http.agent fallback runs only when
     * getDefaultUserAgent itself returns an empty or null value.
     */
    @Override
    public String getUserAgent() {
        String userAgent = "unknown";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    // Reflection checks the method exists before calling it; when it is missing,
                    // only a log line is written and the current value is kept.
                    if (Class.forName("android.webkit.WebSettings").getMethod("getDefaultUserAgent", new Class[]{Context.class}) != null) {
                        userAgent = WebSettings.getDefaultUserAgent(mContext);
                    }
                } catch (Exception e) {
                    DeviceLog.i(TAG, "WebSettings NoSuchMethod: " + "getDefaultUserAgent");
                }
            }
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = System.getProperty("http.agent");
            }
        } catch (Exception e) {
            DeviceLog.printStackTrace(e);
        }

        return userAgent;
    }

    @SuppressLint("MissingPermission")
    @Override
    public String getWifiList() {
        return DeviceWifiUtils.getWifiList(mContext);
    }

    /**
     * On API 23+ the result comes from the wlan0 interface's hardware address; without a wlan0
     * interface the loop ends and the initial default is returned.
     */
    @SuppressLint("HardwareIds")
    @Override
    public String getWifiMac() {
        String wifiMac = "02:00:00:00:00:00";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    if (!nif.getName().equalsIgnoreCase("wlan0"))
                        continue;
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "02:00:00:00:00:00";
                    }

                    StringBuilder res = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte is printed as two uppercase hex digits plus a colon; for a
                        // negative byte Formatter adds 256, so -1 prints "FF:".
                        res.append(String.format("%02X:", b));
                    }

                    // Drops the trailing colon, e.g. "3C:5A:B4:01:02:03:" becomes
                    // "3C:5A:B4:01:02:03".
                    if (res.length() > 0) {
                        res.deleteCharAt(res.length() - 1);
                    }
                    return res.toString();
                }
            } else {
                // Before API 23 the address comes from WifiInfo, read only when Wi-Fi is on and
                // ACCESS_WIFI_STATE is held; otherwise the default stays.
                WifiManager wifiMan = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (null != wifiMan) {
                    if (wifiMan.isWifiEnabled()) {
                        if (DeviceHelper.checkHasPermission(mContext, android.Manifest.permission.ACCESS_WIFI_STATE)) {
                            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                            if (null != wifiInfo) {
                                wifiMac = wifiInfo.getMacAddress();

                            }
                        }
                    }
                }
            }
            return wifiMac;
        } catch (Exception e) {
            return wifiMac;
        }
    }

    /**
     * Reads the secure ADB setting with 0 as default, so a missing setting or an exception both
     * yield "0"; any positive value yields "1".
     */
    @Override
    public String isEnableADB() {
        int isAdbEnable = 0;
        try {
            isAdbEnable = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.ADB_ENABLED, 0);
        } catch (Exception e) {

        }
        return isAdbEnable > 0 ? "1" : "0";
    }
}
