/*
 * Holds the SDK state in one shared instance. initialize must run first and fills the context,
 * server id and exit listener; login then stores the returned session, whose access token pay and
 * the role and app-state reports use. Pay and report calls run one at a time on a single worker
 * thread, in submission order, and results reach listeners through the main-thread handler. When
 * the server rejects a session with code -101, the stored account token is cleared, so the next
 * login runs as a tourist login.
 */
package com.obratix.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bilibili.deviceutils.BilibiliDevice;
import com.bilibili.deviceutils.helper.DeviceUtilIm;
import com.bilibili.track.Track;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStorage;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStorage;
import com.obratix.android.request.SdkApi;
import com.obratix.android.task.BaseSdkTask;
import com.obratix.android.task.CachedLoginTask;
import com.obratix.android.task.TouristLoginTask;
import com.obratix.android.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 游戏SDK对外入口：初始化、登录、支付、退出、角色上报、数据上报开关和应用状态。
 * 网络请求在后台线程执行，所有回调都回到主线程。
 */
public class ObraTix {
    /** 服务器拒绝登录态时 SdkApi 抛出的错误码 */
    private static final int CODE_SESSION_INVALID = -101;
    /** 网络错误或没有可用账号（与登录任务的 setFailure(1, "") 一致） */
    private static final int CODE_NETWORK = 1;

    private static ObraTix instance;
    /**
     * Created at class load on the main Looper, so every post from the worker or any other thread
     * runs on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only one thread, so pay and report calls reach the server in the order they were made, and a
     * slow call delays the ones behind it.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /** 应用进入前台的时间，0 表示不在前台 */
    private static long onlineSince;

    /**
     * Application context set by initialize; login and the worker tasks use it, so they need
     * initialize to have run first.
     */
    private Context context;
    /**
     * Used by createRole; notifyZone takes its own server id instead.
     */
    private String serverId;
    private ExitCallbackListener exitListener;
    private AccountCallBackListener accountListener;
    /** 最近一次登录得到的登录态，没有登录或已失效时为 null */
    private volatile ObraTixAuth session;

    public static synchronized ObraTix getInstance() {
        if (instance == null) {
            instance = new ObraTix();
        }
        return instance;
    }

    /**
     * 初始化SDK、设备信息和数据上报（上报保持关闭，start 后开启），结果在主线程回调 initListener。
     * 需在主线程调用。
     */
    public static void initialize(boolean debug, Activity activity, String merchantId, String appId, String serverId, String appKey, final InitCallbackListener initListener, ExitCallbackListener exitListener) {
        ObraTix sdk = getInstance();
        // The application context is kept rather than the Activity, because the singleton outlives
        // the Activity.
        sdk.context = activity.getApplicationContext();
        sdk.serverId = serverId;
        sdk.exitListener = exitListener;
        // Clears any previous session, so after calling initialize again, pay and reports are
        // refused until login succeeds.
        sdk.session = null;
        boolean inited;
        // Only RuntimeException is caught: a throw at any step skips the remaining steps, and the
        // listener gets onFailed.
        try {
            SdkInitializer.initSdk(activity);
            Application app = activity.getApplication();
            BilibiliDevice.init(app, merchantId, appId, serverId, appKey);
            BilibiliDevice.getInstance().isDebug(debug);
            DeviceUtilIm device = new DeviceUtilIm(app);
            Track.init(false, app, device.getBid(), appId, device.getAndroId(), serverId,
                    SdkInitializer.constants.getPLATFORM(), merchantId, SdkInitializer.constants.getTYPE());
            inited = true;
        } catch (RuntimeException e) {
            LogUtils.printExceptionStackTrace(e);
            inited = false;
        }
        final boolean success = inited;
        // Posted even though initialize runs on the main thread, so the listener runs only after
        // initialize has returned.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    initListener.onSuccess();
                } else {
                    initListener.onFailed();
                }
            }
        });
    }

    /**
     * 有保存的账号时用它的 access_token 刷新登录（CachedLoginTask），否则新建游客账号（TouristLoginTask）。
     */
    public void login(final CallbackListener listener) {
        TaskCallBackListener taskListener = new TaskCallBackListener() {
            @Override
            public void onStart() {
                LogUtils.d("login start");
            }

            @Override
            public void onSuccess(Bundle bundle) {
                // The session is saved before the listener is called, so a pay started from inside
                // onSuccess already sees it.
                ObraTixAuth auth = bundle.getParcelable("auth");
                session = auth;
                Bundle data = new Bundle();
                data.putString("uid", auth.uid);
                data.putString("username", auth.username);
                data.putString("nickname", auth.nickname);
                data.putString("access_token", auth.access_token);
                listener.onSuccess(data);
            }

            @Override
            public void onFailed(Bundle bundle) {
                int code = bundle.getInt("e_code");
                ObraTixError error = new ObraTixError(code, bundle.getString("message"));
                if (code == CODE_SESSION_INVALID) {
                    // 保存的登录态被拒绝：丢弃它，下次登录为游客登录（带回保存的游客 uid）
                    clearStoredAccount();
                }
                // Example: code -101 clears the stored account and then goes to onFailed, because
                // only code 1 goes to onError.
                if (code == CODE_NETWORK) {
                    listener.onError(error);
                } else {
                    listener.onFailed(error);
                }
            }

            @Override
            public void onFinish() {
                LogUtils.d("login finish");
            }
        };

        Bundle bundle = new Bundle();
        UserParcelable user = new UserStorage(context).load();
        TouristUserParceable tourist = new TouristUserStorage(context).load();
        // A saved user wins; a tourist counts only with a non-empty token, which is how a token
        // cleared by clearStoredAccount sends the next login to TouristLoginTask.
        if (user != null || (tourist != null && !TextUtils.isEmpty(tourist.access_token))) {
            // accessKey takes the user's token when both exist, and isTourist is true only when no
            // user is saved.
            bundle.putString("accessKey", user != null ? user.access_token : tourist.access_token);
            bundle.putBoolean("isTourist", user == null);
            bundle.putBoolean("needRefreshToken", false);
            new CachedLoginTask(context, taskListener, bundle).executeInParallel();
        } else {
            BaseSdkTask.executeTask(new TouristLoginTask(context, taskListener, bundle));
        }
    }

    /**
     * 用当前登录态下支付订单，已支付时回调 onSuccess(outTradeNo, 交易号)。
     */
    public void pay(long uid, String username, final String outTradeNo, String serverId, int fee, int gameMoney, String heroId, String roleName, String subject, String roleId, String notifyUrl, String orderSign, final OrderCallbackListener listener) {
        // The session is read once; the request uses this token even if exit or a rejection clears
        // the field meanwhile.
        final ObraTixAuth auth = session;
        if (auth == null) {
            // With no session, the result goes to onError with code -101 and the server is never
            // called.
            postOrderResult(listener, outTradeNo, null, false, new ObraTixError(CODE_SESSION_INVALID, "未登录"));
            return;
        }
        final Map<String, String> order = new HashMap<>();
        order.put("uid", String.valueOf(uid));
        order.put("username", username);
        order.put("out_trade_no", outTradeNo);
        order.put("server_id", serverId);
        // fee is sent under the key money, as a decimal string.
        order.put("money", String.valueOf(fee));
        order.put("game_money", String.valueOf(gameMoney));
        order.put("hero_id", heroId);
        order.put("role_name", roleName);
        order.put("subject", subject);
        order.put("role_id", roleId);
        order.put("notify_url", notifyUrl);
        order.put("order_sign", orderSign);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the worker thread; the trade number returned by the server goes to
                    // onSuccess along with the caller's outTradeNo.
                    String tradeNo = SdkApi.payOrder(context, auth.access_token, order);
                    postOrderResult(listener, outTradeNo, tradeNo, true, null);
                } catch (ObraTixExceptionCode e) {
                    if (e.mCode == CODE_SESSION_INVALID) {
                        sessionRejected();
                    }
                    postOrderResult(listener, outTradeNo, null, true, new ObraTixError(e.mCode, e.getErrorMessage()));
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                    postOrderResult(listener, outTradeNo, null, false, new ObraTixError(CODE_NETWORK, String.valueOf(e.getMessage())));
                }
            }
        });
    }

    /**
     * 退出：结束当前登录态，回调 listener；listener 为空时回调初始化时传入的退出监听。
     */
    public void exit(ExitCallbackListener listener) {
        // Cleared at once on the calling thread, so later pay and report calls are refused even
        // before the listener runs.
        session = null;
        // The listener is chosen now, not when the posted task runs.
        final ExitCallbackListener target = listener != null ? listener : exitListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onExit();
            }
        });
    }

    public void createRole(String roleName, String roleId) {
        Map<String, String> role = new HashMap<>();
        // Uses the server id given to initialize.
        role.put("server_id", serverId);
        role.put("role_id", roleId);
        role.put("role_name", roleName);
        report("create_role", role);
    }

    public void notifyZone(String serverId, String zoneName, String roleId, String roleName) {
        Map<String, String> role = new HashMap<>();
        role.put("server_id", serverId);
        role.put("zone_name", zoneName);
        role.put("role_id", roleId);
        role.put("role_name", roleName);
        report("notify_zone", role);
    }

    /** 打开数据上报 */
    public void start(Activity activity) {
        Track.getInstance().setIsOpen(activity, true);
    }

    /** 关闭数据上报 */
    public void stop(Activity activity) {
        Track.getInstance().setIsOpen(activity, false);
    }

    /** 应用回到前台：记下时间并上报（与角色一样经 SdkApi 报给服务器，不依赖数据上报开关） */
    public static void appOnline(Activity activity) {
        // elapsedRealtime keeps counting during sleep and ignores wall-clock changes, so the
        // durations derived from it are real elapsed milliseconds.
        onlineSince = SystemClock.elapsedRealtime();
        // Sent with online_time 0; when not logged in the report is skipped, but the start time is
        // still recorded.
        reportAppState("app_online", 0);
    }

    /** 应用进入后台：上报本次在前台的时长（毫秒） */
    public static void appOffline(Activity activity) {
        // The duration is taken before onlineSince is reset; swapping the two lines would always
        // report 0.
        reportAppState("app_offline", onlineTime());
        onlineSince = 0;
    }

    /** 应用销毁：上报本次在前台的时长（毫秒） */
    public static void appDestroy(Activity activity) {
        reportAppState("app_destroy", onlineTime());
        onlineSince = 0;
    }

    public void setAccountListener(AccountCallBackListener listener) {
        accountListener = listener;
    }

    private static long onlineTime() {
        // Example: online at 1,000,000 and offline at 1,300,000 gives 300,000 ms; the result is 0
        // when appOnline has not run since the last reset.
        return onlineSince == 0 ? 0 : SystemClock.elapsedRealtime() - onlineSince;
    }

    private static void reportAppState(String action, long onlineTime) {
        Map<String, String> state = new HashMap<>();
        state.put("online_time", String.valueOf(onlineTime));
        getInstance().report(action, state);
    }

    private void report(final String action, final Map<String, String> params) {
        // Without a session the report is logged and dropped, not queued, so reports made before
        // login are lost.
        final ObraTixAuth auth = session;
        if (auth == null) {
            LogUtils.d(action + " skipped: not logged in");
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Failures are only logged; nothing is retried.
                    SdkApi.reportRole(context, auth.access_token, action, params);
                } catch (ObraTixExceptionCode e) {
                    if (e.mCode == CODE_SESSION_INVALID) {
                        sessionRejected();
                    }
                    LogUtils.d(action + " failed: " + e.mCode + " " + e.getErrorMessage());
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        });
    }

    /** 服务器拒绝了登录态：丢弃保存的登录态，在主线程通知 accountListener */
    private void sessionRejected() {
        // Runs on the worker thread; session is volatile, so pay and report calls on other threads
        // see null from then on.
        session = null;
        clearStoredAccount();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // accountListener is read when the posted task runs on the main thread, so a
                // listener set in the meantime is used, and with none set nothing is called.
                if (accountListener != null) {
                    accountListener.onAccountInvalid();
                }
            }
        });
    }

    /** 只丢弃登录态；游客 uid 保留，TouristLoginTask 把它带回服务器以找回同一游客 */
    private void clearStoredAccount() {
        // The saved user is removed entirely, while the tourist record is rewritten with a null
        // token; login then finds no usable account and runs TouristLoginTask.
        new UserStorage(context).clear();
        TouristUserStorage touristStorage = new TouristUserStorage(context);
        TouristUserParceable tourist = touristStorage.load();
        if (tourist != null) {
            tourist.access_token = null;
            touristStorage.save(tourist);
        }
    }

    private static void postOrderResult(final OrderCallbackListener listener, final String outTradeNo, final String tradeNo, final boolean fromServer, final ObraTixError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Three outcomes: no error means onSuccess, an error from the server means
                // onFailed, and an error raised locally (not logged in, or a failed call) means
                // onError.
                if (error == null) {
                    listener.onSuccess(outTradeNo, tradeNo);
                } else if (fromServer) {
                    listener.onFailed(outTradeNo, error);
                } else {
                    listener.onError(outTradeNo, error);
                }
            }
        });
    }
}
