/*
 * Exposes a security SDK core as static methods, backed by a lazily created watchman singleton and
 * one shared GuardCore in a static field. GuardCore.create runs only in the init overloads,
 * getWifi and getLocalID, each of which creates the core if none exists; the other methods return
 * an empty string or do nothing until then. Channel, extra data and the two collection switches
 * are static settings that init passes into core.init, so they must be set before init. Timeouts
 * reach the core in milliseconds.
 */
package com.netease.mobsec.rjsb;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * DeviceUUID库对外的接口类
 * 以静态函数的形式向外提供服务，核心对象尚未创建时返回空字符串。
 */
public class watchman {

    /**
     * 单例模式
     */
    private static watchman instance = null;

    /**
     * Unit codes accepted by the timeout-and-unit overloads; any other unit value falls back to
     * 3000 ms.
     */
    private static final int UNIT_SECONDS = 1;
    private static final int UNIT_MILLISECONDS = 2;

    /**
     * 默认的核心对象
     */
    private static GuardCore core;

    private watchman() {

    }

    /**
     * Read only when an init overload runs, so set it first.
     */
    private static String channel = "";

    /**
     * 附加的map数据
     */
    private static Map extraData = new HashMap();

    /**
     * Both switches are read only inside the init overloads, so toggles made after init are not
     * passed on by this class.
     */
    private static boolean installApkEnabled = true;//开关控制获取list数据

    private static boolean installSensorEnabled = true;//开关控制传感器数据

    /**
     * 外部接口 -是否允许采集安装列表
     *
     * @param enable
     */
    public static void CollectInstallApk(boolean enable) {
        installApkEnabled = enable;
    }

    /**
     * 外部接口 -是否允许采集传感器数据
     *
     * @param enable
     */
    public static void CollectInstallSensor(boolean enable) {
        installSensorEnabled = enable;
    }

    /**
     * 外部接口 - 初始化，必要时先创建核心对象
     *
     * @param appId 接入NES系统的接入ID
     */
    public static void init(Context ctx, String appId) {
        // getInstance never returns null, so this check always passes; the core is created once
        // and reused by later init calls.
        if (null != getInstance()) {
            if (null == core) {
                core = GuardCore.create(ctx);
            }
            if (null != core) {
                // The plain init passes isDebug false, no network client, no environment and no
                // callback, plus the current static settings.
                core.init(ctx, appId, false, null, true, null, channel, extraData, null, installApkEnabled, installSensorEnabled);
            }
        }
    }

    /**
     * 外部接口 - 获取token
     *
     * @param appId 接入NES分配的appId
     */
    public static String getToken(String appId) {
        if (null != getInstance()) {
            if (null != core) {
                // Without a timeout argument, 9876 goes in the slot the other overloads fill with
                // milliseconds; without a core the result is an empty string.
                return core.getToken(appId, 9876, null);
            }
        }
        return "";
    }

    /**
     * 外部接口 - 获取token
     *
     * @param appId         接入NES分配的appId
     * @param timeoutSecond 请求获取时，允许阻塞时间上限值，单位：秒
     */
    public static String getToken(String appId, int timeoutSecond) {
        if (null != getInstance()) {
            if (null != core) {
                // Seconds become milliseconds by multiplying by 1000, so 3 gives 3000; values
                // above 2147483 overflow int.
                return core.getToken(appId, timeoutSecond * 1000, null);
            }
        }
        return "";
    }

    /**
     * 外部接口 - 获取token
     *
     * @param appId         接入NES分配的appId
     * @param timeoutNumber 请求时间阻塞最大允许值，单位如下指定
     * @param unit          时间阻塞最大允许值的时间单位，可以是秒和毫秒，其他值时使用3000毫秒
     */
    public static String getToken(String appId, int timeoutNumber, int unit) {
        watchman instance = getInstance();
        // Unit 1 multiplies by 1000 (5 gives 5000), unit 2 passes the number through (5 gives 5),
        // and any other unit ignores timeoutNumber and uses 3000.
        int time = 3000;
        if (UNIT_SECONDS == unit) {
            time = timeoutNumber * 1000;
        } else if (UNIT_MILLISECONDS == unit) {
            time = timeoutNumber;
        }
        if (null != instance) {
            if (null != core) {
                return core.getToken(appId, time, null);
            }
        }
        return "";
    }

    /**
     * 外部接口 - 获取token
     *
     * @param appId         接入NES分配的appId
     * @param timeoutSecond 请求时间阻塞最大允许值，单位：秒
     * @param callback      请求回调
     */
    public static String getToken(String appId, int timeoutSecond, RequestCallback callback) {
        if (null != getInstance()) {
            if (null != core) {
                return core.getToken(appId, timeoutSecond * 1000, callback);
            }
        }
        return "";
    }

    /**
     * 外部接口 - 获取token
     *
     * @param appId         接入NES分配的appId
     * @param timeoutNumber 请求时间阻塞最大允许值，单位如下指定
     * @param unit          时间阻塞最大允许值的时间单位，可以是秒和毫秒，其他值时使用3000毫秒
     * @param callback      请求回调
     */
    public static String getToken(String appId, int timeoutNumber, int unit, RequestCallback callback) {
        watchman instance = getInstance();
        int time = 3000;
        if (UNIT_SECONDS == unit) {
            time = timeoutNumber * 1000;
        } else if (UNIT_MILLISECONDS == unit) {
            time = timeoutNumber;
        }
        if (null != instance) {
            if (null != core) {
                return core.getToken(appId, time, callback);
            }
        }
        return "";
    }

    /**
     * 外部接口 - 获取token
     *
     * @param appId    接入NES分配的appId
     * @param callback 请求回调
     */
    public static String getToken(String appId, RequestCallback callback) {
        if (null != getInstance()) {
            if (null != core) {
                return core.getToken(appId, 9876, callback);
            }
        }
        return "";
    }

    /**
     * 外部接口 - 返回设备ID
     */
    public static String GetDeviceID() {
        if (null != getInstance()) {
            if (null != core) {
                return core.getDeviceId();
            }
        }
        return "";
    }

    /**
     * Creates the instance on first call; it holds no state, and the static methods call this only
     * to ensure it exists.
     */
    public static watchman getInstance() {
        if (null == instance) {
            instance = new watchman();
        }
        return instance;
    }

    public static void start() {
        if (null != getInstance()) {
            if (null != core) {
                // start, stop and cleanSDKCache do nothing until an init overload, getWifi or
                // getLocalID has created the core.
                core.start();
            }
        }
    }

    public static void stop() {
        if (null != getInstance()) {
            if (null != core) {
                core.stop();
            }
        }
    }

    public static void cleanSDKCache() {
        if (null != getInstance()) {
            if (null != core) {
                core.cleanCache();
            }
        }
    }

    public static String getNdInfo() {
        if (null != getInstance()) {
            if (null != core) {
                return core.getNdInfo(9876);
            }
        }
        return "";
    }

    public static String getNdInfo(int timeoutSecond) {
        if (null != getInstance()) {
            if (null != core) {
                return core.getNdInfo(timeoutSecond * 1000);
            }
        }
        return "";
    }

    /**
     * 外部接口 - 获取NDInfo
     *
     * @param timeoutNumber 请求时间阻塞最大允许值，单位如下指定
     * @param unit          时间阻塞最大允许值的时间单位，可以是秒和毫秒，其他值时使用3000毫秒
     */
    public static String getNdInfo(int timeoutNumber, int unit) {
        watchman instance = getInstance();
        int time = 3000;
        if (UNIT_SECONDS == unit) {
            time = timeoutNumber * 1000;
        } else if (UNIT_MILLISECONDS == unit) {
            time = timeoutNumber;
        }
        if (null != instance) {
            if (null != core) {
                return core.getNdInfo(time);
            }
        }
        return "";
    }

    /**
     * 获取wifi信息
     */
    public static String getWifi(Context ctx) {
        if (null != getInstance()) {
            if (null == core) {
                // Unlike the token calls, this creates the core if needed, without calling init on
                // it.
                core = GuardCore.create(ctx);
            }
            if (null != core) {
                return core.getWifi();
            }
        }
        return "";
    }

    /**
     * 获取本地ID
     */
    public static String getLocalID(Context ctx) {
        if (null != getInstance()) {
            if (null == core) {
                core = GuardCore.create(ctx);
            }
            if (null != core) {
                return core.getLocalId();
            }
        }
        return "";
    }

    public static void setExtraData(String edk, String values) {
        // Entries go into the static map handed to core.init; a repeated key overwrites the
        // earlier value.
        extraData.put(edk, values);
    }

    public static void setChannel(String channels) {
        channel = channels;
    }

    public static void setSeniorStatus(boolean isSeniorAdvanced) {
        if (null != getInstance()) {
            if (null != core) {
                // Has no effect before the core exists.
                core.setSeniorStatus(isSeniorAdvanced);
            }
        }
    }

    /**
     * 外部接口 - 调试模式初始化
     *
     * @param appId
     * @param isDebug
     */
    public static void init(Context ctx, String appId, boolean isDebug) {
        if (null != getInstance()) {
            if (null == core) {
                core = GuardCore.create(ctx);
            }
            if (null != core) {
                // isDebug fills the third core.init argument; the four-argument overload below
                // also passes environment in the sixth slot.
                core.init(ctx, appId, isDebug, null, true, null, channel, extraData, null, installApkEnabled, installSensorEnabled);
            }
        }
    }

    /**
     * 外部接口 - 调试模式初始化
     *
     * @param appId
     * @param isDebug
     */
    public static void init(Context ctx, String appId, boolean isDebug, String environment) {
        if (null != getInstance()) {
            if (null == core) {
                core = GuardCore.create(ctx);
            }
            if (null != core) {
                core.init(ctx, appId, isDebug, null, true, environment, channel, extraData, null, installApkEnabled, installSensorEnabled);
            }
        }
    }

    /**
     * 外部接口 - 支持自定义的http回调
     *
     * @param appId
     * @param callback
     */
    public static void init(Context ctx, String appId, RequestCallback callback) {
        if (null != getInstance()) {
            if (null == core) {
                core = GuardCore.create(ctx);
            }
            if (null != core) {
                // callback is passed into core.init here, rather than per getToken call.
                core.init(ctx, appId, false, null, true, null, channel, extraData, callback, installApkEnabled, installSensorEnabled);
            }
        }
    }

    /**
     * 外部接口 -使用外部网络客户端的初始化
     *
     * @param isDebug
     */
    public static void init(Context ctx, String appId, AbstractNetClient requestor, boolean isDebug) {
        if (null != getInstance()) {
            if (null == core) {
                core = GuardCore.create(ctx);
            }
            if (null != core) {
                // With a network client, isDebug goes into the fifth core.init argument, where the
                // other overloads pass true, and the third argument stays false.
                core.init(ctx, appId, false, requestor, isDebug, null, channel, extraData, null, installApkEnabled, installSensorEnabled);
            }
        }
    }

    /**
     * 外部接口 -使用外部网络客户端的初始化
     *
     * @param isDebug
     */
    public static void init(Context ctx, String appId, AbstractNetClient requestor, boolean isDebug, String environment) {
        if (null != getInstance()) {
            if (null == core) {
                core = GuardCore.create(ctx);
            }
            if (null != core) {
                // Same as the overload above, with environment added in the sixth slot.
                core.init(ctx, appId, false, requestor, isDebug, environment, channel, extraData, null, installApkEnabled, installSensorEnabled);
            }
        }
    }
}
