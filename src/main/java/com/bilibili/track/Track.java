/*
 * Singleton entry point for event tracking. init stores the app's ids (null or empty ones become
 * ""). Only when tracking is open and setup hasn't run does it build the shared common info, load
 * the persisted config, request a newer one from the server, create the action dispatcher,
 * register activity lifecycle callbacks and report an init system event. Each report method
 * returns at once while tracking is closed; otherwise formatData wraps its arguments in a
 * TrackModel carrying the shared CommonInfo and hands it to TrackActions.acceptInfo. System events
 * first fetch full device info asynchronously and attach it as FullCommonInfo, and setIsOpen can
 * switch tracking on later by deferring setup to a Handler message.
 */
package com.bilibili.track;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bilibili.deviceutils.BilibiliDevice;
import com.bilibili.deviceutils.helper.DeviceUtilIm;
import com.bilibili.deviceutils.interfaces.BilibiliDeviceCallBack;
import com.bilibili.deviceutils.oaid.helpers.DevicesIDsHelper;
import com.bilibili.track.api.HttpRequestHandler;
import com.bilibili.track.api.RequestCallbackImp;
import com.bilibili.track.api.TrackApi;
import com.bilibili.track.config.TrackConfig;
import com.bilibili.track.config.TrackConfigHelper;
import com.bilibili.track.dispather.BaseAPI;
import com.bilibili.track.dispather.TrackActions;
import com.bilibili.track.dispather.TrackLifecycle;
import com.bilibili.track.dispather.TrackTimer;
import com.bilibili.track.model.CommonInfo;
import com.bilibili.track.model.FullCommonInfo;
import com.bilibili.track.model.TrackModel;
import com.bilibili.track.storage.presistent.LoginId;
import com.bilibili.track.storage.presistent.RemoteSDKConfig;
import com.bilibili.track.storage.presistent.config.PersistentLoader;
import com.bilibili.track.utils.TrackidUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * tracK单例
 */
public class Track implements DevicesIDsHelper.AppIdsUpdater, BaseAPI {
    /**
     * Lazily created in getInstance; volatile so the unsynchronized fast-path read sees a fully
     * constructed instance.
     */
    private static volatile Track track;
    /**
     * Dispatcher that every report is handed to; it stays null until setup runs, and toTrack and
     * reportSystemEvent return early while it is null.
     */
    private static TrackActions trackActions;
    /**
     * Master switch checked by every report method and by trackLogin; written by init(boolean,
     * ...) and setIsOpen.
     */
    private static boolean isOpen = false;
    /**
     * Set once setup passes the isOpen check; later calls to the eight-argument init still
     * overwrite the id fields but skip setup, and init(boolean, ...) returns before even that.
     */
    private static boolean isInit = false;
    /**
     * Application captured by init; the SWITCH_WHAT handler passes it back into init together with
     * the stored id fields.
     */
    private static Application mContext;
    /**
     * Shared device summary attached to every TrackModel by formatData; null until setup creates
     * it.
     */
    private static CommonInfo commonInfo;
    /**
     * Filled by setFullDevice from the asynchronous device map and attached only to system events.
     */
    private static FullCommonInfo fullCommonInfo;
    private static HttpRequestHandler handler = new HttpRequestHandler();
    /**
     * Current config: first a fresh instance, then the one parsed from the persisted JSON, then
     * the server copy once the request succeeds.
     */
    private static TrackConfig trackConfig;
    public static AtomicInteger forceSn = new AtomicInteger(0);
    public static AtomicInteger unForceSn = new AtomicInteger(0);
    /** Device-info request tags of system events: one each, below 0, so no request replaces another's callback. */
    private static final AtomicInteger systemEventTag = new AtomicInteger(-1);
    private LoginId loginId;
    private static RemoteSDKConfig remoteSDKConfig;
    private DevicesIDsHelper mDevicesIDsHelper;
    private static Class<?> trackClazz;
    Object oaidCallback;
    /**
     * Id fields are copied from the init arguments with null or empty turned into "", and the
     * SWITCH_WHAT handler replays them into init.
     */
    public static String buvid;
    public static String appId;
    public static String udid;
    public static String serverId;
    public static String channelId;
    public static String merchatId;
    public static String sdkType;
    public static String track_id = "";
    /**
     * Set by trackLogin only while tracking is open.
     */
    public static String user_id;

    /**
     * Double-checked locking: the unlocked read returns an existing instance, and the second check
     * under the lock stops two threads that both passed the first check from each creating one.
     */
    public static Track getInstance() {
        if (track != null) {
            return track;
        }
        synchronized (Track.class) {
            if (track == null) {
                track = new Track();
            }
        }
        return track;
    }


    /**
     * Message code that makes mHandler run setup; setIsOpen sends it when tracking is opened
     * before setup has run.
     */
    private static final int SWITCH_WHAT = 888;
    @SuppressLint("HandlerLeak")
    private SwitchHandler mHandler = new SwitchHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case SWITCH_WHAT:
                    // Replays the stored arguments with isOpen as read when the message is
                    // handled; init(boolean, ...) still returns at once if setup already ran.
                    init(isOpen, mContext, buvid, appId, udid, serverId, channelId, merchatId, sdkType);
                    break;
            }
        }
    };


    /**
     * Builds one event model from the arguments plus the shared CommonInfo. It is synchronized on
     * the class, so calls from several threads are serialized.
     */
    private static synchronized TrackModel formatData(boolean force, String page_name, String event_id, String logLevel, Map<String, String> extension, String trackType) {
        TrackModel trackModel = new TrackModel();
        /** 是否强制发送*/
        trackModel.setForce(force);
        /** 事件id*/
        trackModel.setEvent_id(event_id);
        trackModel.setExtension(extension);
        /*** 页面名称**/
        trackModel.setPage_name(page_name);
        /** 跟踪类型*/
        trackModel.setTrackType(trackType);
        /** 日志的发送级别*/
        trackModel.setLogLevel(logLevel);
        // Null when called before setup has created commonInfo.
        trackModel.setCommonInfo(getCommonInfo());
        return trackModel;
    }

    private static CommonInfo getCommonInfo() {
        return commonInfo;
    }

    /**
     * Asks the device-info singleton for the full device map, then builds and dispatches the event
     * in its callback. The event is therefore sent later, on whatever thread runs the callback, or
     * not at all on error.
     */
    private static void getDeviceInfo(boolean force, String page_name, String event_id, String logLevel, Map<String, String> extension, String trackType) {
        // getAndDecrement hands out -1, -2, -3 and so on, so the init event sent during setup gets
        // -1 and the next system event gets -2.
        BilibiliDevice.getInstance().getDeviceInfoAsync(new BilibiliDeviceCallBack(systemEventTag.getAndDecrement()) {
            @Override
            public void success(String code, Map<String, String> map) {
                // Only a C0000 result is reported; any other code, the error callback, and any
                // exception while building the model drop the event silently.
                if ("C0000".equals(code)) {
                    try {
                        // Writes into the shared fullCommonInfo before the model is built, so the
                        // object attached below holds this map's values.
                        setFullDevice(map);
                        /*** 封装事件**/
                        TrackModel data = formatData(force, page_name, event_id, logLevel, extension, "system");
                        /** 设置全量的device*/
                        if (trackType.equals("system")) {
                            // getDeviceInfo is only called from reportSystemEvent with "system",
                            // so every event reaching here gets the full info attached.
                            data.setFullCommonInfo(getFullCommonInfo());
                        }
                        // Uses the static dispatcher directly; reportSystemEvent checked that it
                        // was non-null before the request was made.
                        trackActions.acceptInfo(data);
                    } catch (Exception e) {

                    }

                }
            }

            @Override
            public void error(String code, String message) {

            }
        });

    }


    public static FullCommonInfo getFullCommonInfo() {
        return fullCommonInfo;
    }

    private static void initCheck(Application context) {
    }

    /**
     * Loads the connect-manager class by name once, caching it in trackClazz under the class lock,
     * and creates a new instance through its no-argument constructor on each call. Any failure,
     * such as the class being absent or the constructor not being accessible, yields null.
     */
    private static Object getOaidCallbackClazz() {
        try {
            synchronized (Track.class) {
                if (trackClazz == null) {
                    trackClazz = Class.forName("com.bilibili.baseconnect.BaseSDKConnectManager");
                }
            }
            return trackClazz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }


    public static RemoteSDKConfig getRemoteSDKConfig() {
        return remoteSDKConfig;
    }


    public static TrackConfig getTrackConfig() {
        return trackConfig;
    }


    /**
     * Requests the remote config with the persisted login id (an empty string when none is stored)
     * and the current time in milliseconds as a string. A non-null result is written to local
     * storage through remoteSDKConfig and also made current, while a failed request keeps the
     * config loaded from storage.
     */
    private static void getTrackConfig(String sdkType, String bundle, String appkey, String version, String buvid, String deviceId, final RemoteSDKConfig remoteSDKConfig) {
        LoginId persistent = (LoginId) PersistentLoader.loadPersistent("LOGINID");
        TrackApi.getConfig(sdkType, bundle, appkey, version, persistent.get() != null ? persistent.get() : "", deviceId, buvid, System.currentTimeMillis() + "", new RequestCallbackImp(handler) {
            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    // The raw response is held here only briefly; setTrackConfig below replaces it
                    // with the converted form.
                    trackConfig = (TrackConfig) data;
                    /*** 更新本地配置**/
                    TrackConfigHelper.updateLocalConfig(TrackConfigHelper.getRemoteTrackConfig(trackConfig), remoteSDKConfig);
                    /** 更新当前配置**/
                    setTrackConfig(TrackConfigHelper.getRemoteTrackConfig(trackConfig));
                }
            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

    /**
     * Stores the ids, then runs setup only when tracking is open and setup hasn't run yet.
     * Example: init(app, null, ...) with isOpen false leaves buvid as "" and returns with nothing
     * set up, so a later setIsOpen(true) still finds isInit false and triggers setup.
     */
    public static void init(Application context, String buvid, String appId, String udid, String serverId, String channelId, String merchatId, String sdkType) {
        initCheck(context);
        /** 初始化context*/
        mContext = context;
        // TextUtils.isEmpty is true for both null and "", so either becomes "" and the server
        // request below receives no null ids.
        if (TextUtils.isEmpty(buvid))
            buvid = "";
        Track.buvid = buvid;

        if (TextUtils.isEmpty(appId))
            appId = "";
        Track.appId = appId;

        if (TextUtils.isEmpty(udid))
            udid = "";
        Track.udid = udid;

        if (TextUtils.isEmpty(serverId))
            serverId = "";
        Track.serverId = serverId;

        if (TextUtils.isEmpty(channelId))
            channelId = "";
        Track.channelId = channelId;

        if (TextUtils.isEmpty(merchatId))
            merchatId = "";
        Track.merchatId = merchatId;

        if (TextUtils.isEmpty(sdkType))
            sdkType = "";
        Track.sdkType = sdkType;

        /*** 判断app是否开启**/
        if (!isOpen) return;
        // Guards against a second setup, which would register lifecycle callbacks again and resend
        // the init event.
        if (isInit) return;
        isInit = true;
        /** 基础信息*/
        commonInfo = new CommonInfo();
        /** 全量基础信息**/
        fullCommonInfo = new FullCommonInfo();
        /** 配置问基础信息**/
        trackConfig = new TrackConfig();
        /** 生成跟踪id*/
        TrackidUtils.buildTrackId();
        setCommonInfo(commonInfo);
        // A failure starting the device helper is ignored so that setup continues; device fields
        // may then stay unset.
        try {
            /** 启动BlbiliDevice*/
            BilibiliDevice.init(context);
        } catch (Exception e) {

        }
        /** 初始化持久化存储*/
        PersistentLoader.initLoader(context);
        /*** 存储跟踪配置**/
        remoteSDKConfig = (RemoteSDKConfig) PersistentLoader.loadPersistent("TRACK_CONFIG");

        /*** 将json字符串设置为TrackConfig*/
        setTrackConfig(TrackConfigHelper.toJsonConfig(remoteSDKConfig.get()));
        /** 加载网络获取config配置**/
        try {
            // The persistent loader must be initialized before this call, because it reads the
            // LOGINID store and its callback writes through remoteSDKConfig. The bundle and
            // version arguments are sent empty.
            getTrackConfig(Track.sdkType, "", Track.appId, "", Track.buvid, Track.udid, remoteSDKConfig);
        } catch (Exception e) {

        }
        /** 生产轨道行动**/
        trackActions = TrackActions.getInstance(mContext);
        /** 注册页面*/
        TrackLifecycle trackLifecycle = new TrackLifecycle();
        // The isInit guard above ensures the lifecycle callbacks are registered only once.
        mContext.registerActivityLifecycleCallbacks(trackLifecycle);
        /** 初始化事件*/
        getInstance().reportSystemEvent(false, "", "init", "", "3", null);
        // The init event is requested only after trackActions exists, since reportSystemEvent
        // returns while it is null. Its model is built later in the asynchronous callback, after
        // these CommonInfo setters have been called.
        try {
            // An exception from the device helper stops the remaining setters and leaves those
            // fields unset; setup itself still finishes.
            DeviceUtilIm deviceUtil = new DeviceUtilIm(mContext);
            getCommonInfo().setAndroid_id(deviceUtil.getAndroId());
            getCommonInfo().setApp_ver(deviceUtil.getAppVc());
            getCommonInfo().setBid(deviceUtil.getBid());
            getCommonInfo().setNet_type(deviceUtil.getNetworkType());
            getCommonInfo().setMac(deviceUtil.getWifiMac());
            getCommonInfo().setImei(deviceUtil.getDeviceId());
            getCommonInfo().setModel(deviceUtil.getModle());
            getCommonInfo().setOsapi(deviceUtil.getOsApi());
        } catch (Exception e) {

        }
    }


    /**
     * Also sets the open flag, but once setup has run the call is ignored entirely, so neither the
     * flag nor the ids change.
     */
    public static void init(boolean isOpen, Application context, String buvid, String appId, String udid, String serverId, String channelId, String merchatId, String sdkType) {
        if (isInit) return;
        Track.isOpen = isOpen;
        init(context, buvid, appId, udid, serverId, channelId, merchatId, sdkType);
    }

    private static void setCommonInfo(CommonInfo commonInfo) {
        Track.commonInfo = commonInfo;
    }


    /**
     * Copies each key from the device map into the shared FullCommonInfo; a key missing from the
     * map sets that field to null. The keys are literal and must match the producer exactly,
     * including mixed-case ones such as "camCnt".
     */
    private static void setFullDevice(Map<String, String> map) {
        getFullCommonInfo().setImei(map.get("imei"));
        getFullCommonInfo().setOa_id(map.get("oa_id"));
        getFullCommonInfo().setAndroid_id(map.get("android_id"));
        getFullCommonInfo().setIcc_id(map.get("icc_id"));
        getFullCommonInfo().setGad_id(map.get("gad_id"));
        getFullCommonInfo().setBid(map.get("bid"));
        getFullCommonInfo().setBt_mac(map.get("bt_mac"));
        getFullCommonInfo().setMac(map.get("mac"));
        getFullCommonInfo().setBroad(map.get("broad"));
        getFullCommonInfo().setBrand(map.get("brand"));
        getFullCommonInfo().setHost(map.get("host"));
        getFullCommonInfo().setDevice(map.get("device"));
        getFullCommonInfo().setManufacturer(map.get("manufacturer"));
        getFullCommonInfo().setDisplay_name(map.get("display_name"));
        getFullCommonInfo().setPf_ver(map.get("pf_ver"));
        getFullCommonInfo().setOs(map.get("os"));
        getFullCommonInfo().setIncremental(map.get("incremental"));
        getFullCommonInfo().setCode_name(map.get("code_name"));
        getFullCommonInfo().setSerial(map.get("serial"));
        getFullCommonInfo().setModel(map.get("model"));
        getFullCommonInfo().setOsapi(map.get("osapi"));
        getFullCommonInfo().setBuild_time(map.get("build_time"));
        getFullCommonInfo().setSensor(map.get("sensor"));
        getFullCommonInfo().setCamzoom(map.get("camzoom"));
        getFullCommonInfo().setCam_cnt(map.get("camCnt"));
        getFullCommonInfo().setCam_light(map.get("cam_light"));
        getFullCommonInfo().setCam_px(map.get("cam_px"));
        getFullCommonInfo().setCam_pa(map.get("cam_pa"));
        getFullCommonInfo().setBrighiness(map.get("brighiness"));
        getFullCommonInfo().setAvailable_system(map.get("available_system"));
        getFullCommonInfo().setAvailable_sm(map.get("available_sm"));
        getFullCommonInfo().setSd_memory(map.get("sd_memory"));
        getFullCommonInfo().setTotal_storage(map.get("total_storage"));
        getFullCommonInfo().setTotal_memory(map.get("total_memory"));
        getFullCommonInfo().setDp(map.get("dp"));
        getFullCommonInfo().setCpu_info(map.get("cpu_info"));
        getFullCommonInfo().setAbis(map.get("abis"));
        getFullCommonInfo().setCpu_freq(map.get("cpu_freq"));
        getFullCommonInfo().setCpu_cnt(map.get("cpu_cnt"));
        getFullCommonInfo().setBattery_temp(map.get("battery_temp"));
        getFullCommonInfo().setBattery_level(map.get("battery_level"));
        getFullCommonInfo().setBattery_health(map.get("battery_health"));
        getFullCommonInfo().setNet_type(map.get("net_type"));
        getFullCommonInfo().setOperator(map.get("operator"));
        getFullCommonInfo().setSim_state(map.get("sim_state"));
        getFullCommonInfo().setSsid(map.get("ssid"));
        getFullCommonInfo().setBssid(map.get("bssid"));
        getFullCommonInfo().setWifi_list(map.get("wifi_list"));
        getFullCommonInfo().setOrientation(map.get("orientation"));
        getFullCommonInfo().setBoot_time(map.get("boot_time "));
        getFullCommonInfo().setTimes_tamp(map.get("times_tamp"));
        getFullCommonInfo().setAppName(map.get("appName"));
        getFullCommonInfo().setApp_ver(map.get("app_ver"));
        getFullCommonInfo().setApp_code(map.get("app_code"));
        getFullCommonInfo().setInstall_time(map.get("install_time"));
        getFullCommonInfo().setPkg_name(map.get("pkg_name"));
        getFullCommonInfo().setUser_agent(map.get("user_agent"));
        getFullCommonInfo().setInput(map.get("input"));
        getFullCommonInfo().setSign(map.get("sign"));
        getFullCommonInfo().setIso(map.get("iso"));
        getFullCommonInfo().setLocal_ip(map.get("local_ip"));
        getFullCommonInfo().setLoc(map.get("loc"));
        getFullCommonInfo().setIs_debug(map.get("is_debug"));
        getFullCommonInfo().setIs_root(map.get("is_root"));
        getFullCommonInfo().setIs_emu(map.get("is_emu"));
        getFullCommonInfo().setIs_axposed(map.get("is_axposed"));

    }

    private static void setTrackConfig(TrackConfig trackConfig) {
        Track.trackConfig = trackConfig;
    }


    /**
     * 发送数据
     *
     * @param isForce
     * @param event_id
     */
    private void toTrack(boolean isForce, String page_name, String event_id, String logLevel, Map<String, String> extension, TrackActions trackActions, String trackType) {
        // Null until setup has run, so events reported before that are dropped, not queued.
        if (trackActions == null)
            return;
        trackActions.acceptInfo(formatData(isForce, page_name, event_id, logLevel, extension, trackType));
    }

    /**
     * 启动数据发送
     *
     * @param isForce
     * @param event_id
     */
    private void toTrack(boolean isForce, String page_name, String event_id, String logLevel, Map<String, String> extension, TrackActions trackActions, String trackType, long start, long end) {
        if (trackActions == null)
            return;
        // Copies extension into a new map so the caller's map is not changed by the added keys.
        // start and end are stored as decimal strings (start 1000 becomes "1000") and overwrite
        // any caller keys of the same name.
        Map<String, String> exposureMap = new HashMap<>();
        if (extension != null)
            exposureMap.putAll(extension);
        exposureMap.put("start", start + "");
        exposureMap.put("end", end + "");
        trackActions.acceptInfo(formatData(isForce, page_name, event_id, logLevel, exposureMap, trackType));
    }

    /**
     * 启动数据发送
     *
     * @param isForce
     * @param event_id
     */
    private void toTrack(boolean isForce, String page_name, String event_id, String logLevel, Map<String, String> extension, TrackActions trackActions, String trackType, long start, long end,
                         String title, String url) {
        if (trackActions == null)
            return;
        // Same copy as the exposure overload, plus url and title in the extension and on the model
        // itself; a null url or title is stored as a null value in the HashMap.
        Map<String, String> exposureMap = new HashMap<>();
        if (extension != null)
            exposureMap.putAll(extension);
        exposureMap.put("start", start + "");
        exposureMap.put("end", end + "");
        exposureMap.put("url", url);
        exposureMap.put("title", title);
        TrackModel trackModel = formatData(isForce, page_name, event_id, logLevel, exposureMap, trackType);
        trackModel.setTitle(title);
        trackModel.setUrl(url);
        trackActions.acceptInfo(trackModel);
    }

    /**
     * h5页面的配置
     *
     * @param isForce
     * @param event_id
     */
    private void toTrack(boolean isForce, String page_name, String event_id, String logLevel, Map<String, String> extension, TrackActions trackActions, String trackType, String title, String url) {
        if (trackActions == null)
            return;
        // Like the overload above but without start and end; used for H5 page views.
        Map<String, String> extensionMap = new HashMap<>();
        if (extension != null)
            extensionMap.putAll(extension);
        extensionMap.put("url", url);
        extensionMap.put("title", title);
        TrackModel trackModel = formatData(isForce, page_name, event_id, logLevel, extensionMap, trackType);
        trackModel.setTitle(title);
        trackModel.setUrl(url);
        trackActions.acceptInfo(trackModel);
    }

    /**
     * 点击事件
     *
     * @param isForce
     * @param page_name
     * @param event_id
     * @param currentPage
     * @param logLevel
     * @param extension
     */
    @Override
    public void reportClickEvent(boolean isForce, String page_name, String event_id, String currentPage, String logLevel, Map<String, String> extension) {
        // currentPage is accepted but not passed on; every report method builds its event from
        // page_name alone.
        if (!isOpen) return;
        toTrack(isForce, page_name, event_id, logLevel, extension, trackActions, "click");

    }

    /**
     * h5点击
     *
     * @param isForce
     * @param page_name
     * @param event_id
     * @param currentPage
     * @param logLevel
     * @param extension
     */
    @Override
    public void reportClickH5Event(boolean isForce, String page_name, String event_id, String currentPage, String logLevel, Map<String, String> extension) {
        if (!isOpen) return;
        toTrack(isForce, page_name, event_id, logLevel, extension, trackActions, "h5click");
    }

    @Override
    public void reportCustomEvent(boolean isForce, String page_name, String event_id, String currentPage, String logLevel, Map<String, String> extension) {
        if (!isOpen) return;
        toTrack(isForce, page_name, event_id, logLevel, extension, trackActions, "custom");
    }

    /***
     * 曝光
     * @param isForce
     * @param page_name
     * @param event_id
     * @param currentPage
     * @param logLevel
     * @param extension
     */
    @Override
    public void reportExposureEvent(boolean isForce, String page_name, String event_id, String currentPage, String logLevel, Map<String, String> extension, long start, long end) {
        if (!isOpen) return;
        // start and end pass unchanged into the copied extension map.
        toTrack(isForce, page_name, event_id, logLevel, extension, trackActions, "exposure", start, end);

    }

    /**
     * h5页面的曝光
     *
     * @param isForce
     * @param page_name
     * @param event_id
     * @param currentPage
     * @param logLevel
     * @param url
     * @param extension
     */
    @Override
    public void reportExposureH5Event(boolean isForce, String page_name, String event_id, String currentPage, String logLevel, String title, String url, Map<String, String> extension, long start, long end) {
        if (!isOpen) return;

        // Uses the overload that takes both times and title/url, so the event carries all four
        // extra keys.
        toTrack(isForce, page_name, event_id, logLevel, extension, trackActions, "h5exposure", start, end, title, url);

    }

    @Override
    public void reportFlutterEvent(boolean isForce, String page_name, String event_id, String currentPage, String logLevel, Map<String, String> extension) {
        if (!isOpen) return;

        toTrack(isForce, page_name, event_id, logLevel, extension, trackActions, "flutter");

    }

    /**
     * pv页面的打印
     *
     * @param isForce
     * @param page_name
     * @param event_id
     * @param currentPage
     * @param logLevel
     * @param extension
     */
    @Override
    public void reportPageViewEvent(boolean isForce, String page_name, String event_id, String currentPage, String logLevel, Map<String, String> extension) {
        if (!isOpen) return;
        toTrack(isForce, page_name, event_id, logLevel, extension, trackActions, "pv");
    }

    /**
     * h5pv页面的配置
     *
     * @param isForce
     * @param page_name
     * @param event_id
     * @param currentPage
     * @param logLevel
     * @param title
     * @param url
     * @param extension
     */
    @Override
    public void reportPageViewH5Event(boolean isForce, String page_name, String event_id, String currentPage, String logLevel, String title, String url, Map<String, String> extension) {
        if (!isOpen) return;
        // Uses the title/url overload without times, so no start or end keys are added.
        toTrack(isForce, page_name, event_id, logLevel, extension, trackActions, "h5pv", title, url);
    }

    @Override
    public void reportSystemEvent(boolean isForce, String page_name, String event_id, String currentPage, String logLevel, Map<String, String> extension) {
        // The dispatcher is checked here as well as the flag, because the device callback calls
        // trackActions directly instead of going through toTrack's null check.
        if (!isOpen) return;
        if (trackActions == null)
            return;
        /*** 获取设备全量数据**/
        getDeviceInfo(isForce, page_name, event_id, logLevel, extension, "system");
    }

    @Override
    public void getOaid(Context context) {
        // The helper reports back through OnIdsAvalid on this instance; any exception while
        // creating it or requesting the id is ignored.
        try {
            mDevicesIDsHelper = new DevicesIDsHelper(this);
            mDevicesIDsHelper.getOAID(context);
        } catch (Exception e) {

        }
    }

    @Override
    public void trackLogin(String userId) {
        if (!isOpen) return;
        // A non-empty id is kept in memory and committed to the LOGINID store, which
        // getTrackConfig reads for its request. The store must already be loaded by
        // PersistentLoader.initLoader, either during setup or in setIsOpen(true).
        if (userId != null && !TextUtils.isEmpty(userId)) {
            /** 用户id*/
            Track.user_id = userId;
            loginId = (LoginId) PersistentLoader.loadPersistent("LOGINID");
            loginId.commit(userId);
        }
    }

    @Override
    public void autoTrack(String eventId, JSONObject properties) {

    }


    /**
     * Always false here, and autoTrack above does nothing.
     */
    @Override
    public boolean isAutoTrackEnabled() {
        return false;
    }


    /**
     * Empty ids are ignored. The callback target is created only by the call that finds trackClazz
     * unset, and later calls reuse oaidCallback. Any reflection failure is swallowed.
     */
    @Override
    public void OnIdsAvalid(String ids) {
        if (!TextUtils.isEmpty(ids)) {
            try {
                if (trackClazz == null)
                    oaidCallback = getOaidCallbackClazz();
                Method method = trackClazz.getMethod("getOaidCallBack", new Class[]{String.class});
                method.setAccessible(true);
                method.invoke(oaidCallback, ids);
            } catch (Exception e) {

            }
        }
    }

    /**
     * this.isOpen reads the same static flag set just above. Opening before setup has run posts
     * SWITCH_WHAT, so setup runs on the handler's thread; the persistent store is loaded at once,
     * so trackLogin works before setup. Closing stops the timer task, and reopening after setup
     * starts it again.
     */
    public void setIsOpen(Context context, boolean isOpen) {
        try {
            Track.isOpen = isOpen;
            if (this.isOpen) {
                PersistentLoader.initLoader(context);
                if (!isInit)
                    mHandler.sendEmptyMessage(SWITCH_WHAT);
                else
                    trackActions.startTimer();
            } else {
                TrackTimer.getInstance().shutdownTimerTask();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Plain Handler subclass with no overrides; mHandler's anonymous subclass supplies
     * handleMessage.
     */
    private static class SwitchHandler extends Handler {

    }
}
