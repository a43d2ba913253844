/*
 * Singleton that feeds tracked events to a TrackThread and drives the periodic upload timer.
 * acceptInfo turns each TrackModel into a BaseBean and adds it to the queue the thread drains; the
 * thread then calls writeTrackInfo to store it or readTrackInfo to upload. Timer ticks go through
 * the same queue as "TimeSend" marker beans. The uploader reports results through
 * resetReportState: each failure lengthens the timer period with random jitter up to maxInterval,
 * and a success returns it to the initial interval.
 */
package com.bilibili.track.dispather;

import android.content.Context;
import android.text.TextUtils;

import com.bilibili.deviceutils.helper.OritensionHelper;
import com.bilibili.track.Track;
import com.bilibili.track.config.TrackConfig;
import com.bilibili.track.config.TrackConfigHelper;
import com.bilibili.track.constants.TrackType;
import com.bilibili.track.model.TrackModel;
import com.bilibili.track.report.ReportTrackInfo;
import com.bilibili.track.storage.database.BaseBean;
import com.bilibili.track.storage.database.DbDataHelper;
import com.bilibili.track.utils.TrackidUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 上报事件主要处理类
 */
public class TrackActions implements TrackControlCenter {
    /**
     * Only these two codes have an effect in resetReportState; any other value is ignored.
     */
    public static final int STATE_SUCCESS = 9351;
    public static final int STATE_FAILED = 4933;
    /**
     * volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile TrackActions trackActions;
    private Context context;
    /**
     * Current timer period in seconds; it doubles plus jitter on each failure and may end above
     * maxInterval.
     */
    private long interval;
    //上报间隔：最大时间间隔,默认 300
    private long maxInterval = 300;
    /**
     * Period that a success restores.
     */
    private long initInterval = 30;
    //变长当前时间间隔：当上报失败还是，时间间隔变长，单位秒 默认 30 秒
    private long currentInterval = 30;
    private Runnable timer;
    private BaseBean baseBean;
    /**
     * Shared with TrackThread; while it holds cache_threshold beans, new beans are dropped.
     */
    private ConcurrentLinkedQueue<BaseBean> mCacheLogQueue = new ConcurrentLinkedQueue<>();
    private TrackThread trackThread;
    /**
     * Field initializers run before the constructor body, so this config is loaded before the
     * timer is set up.
     */
    private TrackConfig trackConfig = TrackConfigHelper.getLocalConfig(Track.getRemoteSDKConfig());

    /**
     * Only the context of the first call is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static TrackActions getInstance(Context context) {
        if (trackActions == null) {
            synchronized (TrackActions.class) {
                if (trackActions == null) {
                    trackActions = new TrackActions(context);
                }
            }
        }
        return trackActions;
    }

    private TrackActions(Context context) {
        //开启存储线程
        if (trackThread == null) {
            // Started before the try block, so the thread runs even if parsing the config below
            // throws.
            this.trackThread = new TrackThread(mCacheLogQueue, context);
            this.trackThread.start();
        }
        try {
            this.context = context;
            // The interval is in seconds; "30" gives a first run after 30000 ms and then every
            // 30000 ms.
            this.interval = Long.parseLong(trackConfig.getInterval());
            this.maxInterval = Long.parseLong(trackConfig.getMaxinterval());
            // With an interval of 0 the timer runs every 30 s, but interval stays 0, so
            // reportFailure never lengthens it.
            if (interval != 0) {
                this.initInterval = this.interval;
                this.currentInterval = this.initInterval;
                TrackTimer.getInstance().timer(getTimer(), interval * 1000L, interval * 1000L);
            } else {
                TrackTimer.getInstance().timer(getTimer(), 30 * 1000, 30 * 1000);
            }

            //本地缓存最大记录数：超过此记录数则清除最旧纪录
            if (trackConfig.getLocal_max_count() != null && Long.parseLong(trackConfig.getLocal_max_count()) != 0) {
                DbDataHelper.getInstance().deteleTrackInfo(context, trackConfig);
            }

            //日志过期时间：单位毫秒，默认 10 秒，-1 代表不过期
            if (trackConfig.getLog_stale() != null) {
                // With log_stale "10000", rows older than now minus 10000 ms are passed to
                // updateOverData.
                long expireTime = Long.parseLong(trackConfig.getLog_stale());
                if (expireTime != -1) {
                    DbDataHelper.getInstance().updateOverData(context, (System.currentTimeMillis() - expireTime));
                }
            }

            // The init report runs only if every step above succeeded, since they share one try
            // block.
            ReportTrackInfo.getInstance(context).reportInitInfo(this.trackConfig);
        } catch (Exception e) {
        }
    }

    /**
     * Created once and reused, so each reschedule runs the same task; a tick sends a TimeSend
     * model with write off, which TrackThread routes to readTrackInfo.
     */
    private Runnable getTimer() {
        if (timer == null) {
            this.timer = new Runnable() {
                @Override
                public void run() {
                    TrackModel trackModel = new TrackModel();
                    trackModel.setWrite(false);
                    trackModel.setType("TimeSend");
                    acceptInfo(trackModel);
                }
            };
        }
        return this.timer;
    }

    /**
     * Each event gets its own bean, so queued events do not overwrite one another. "TimeSend" ticks
     * get a new bean marked "send" instead. getType() must not be null.
     */
    private BaseBean formatBaseBean(TrackModel trackJob) {
        synchronized (this) {
            BaseBean bean;
            // Also stored in the shared baseBean field, which is why the method locks on this.
            baseBean = new BaseBean();
            if (!trackJob.getType().equals("TimeSend")) {
                baseBean.setLogLevel(trackJob.getLogLevel());
                baseBean.setPageName(trackJob.getPage_name());
                baseBean.setEventId(trackJob.getEvent_id());
                baseBean.setLogType(trackJob.getTrackType());
                baseBean.setLogTime(System.currentTimeMillis());
                baseBean.setLogType(trackJob.getTrackType());
                baseBean.setIsWrite("wirte");
                baseBean.setModel_name(trackJob.getModel_name());
                baseBean.setTrace_id(TrackidUtils.getTrackId());
                baseBean.setIs_focus(trackJob.isForce());
                baseBean.setUser_id(TextUtils.isEmpty(Track.user_id) ? "" : Track.user_id);

                // Adds the last press value to the caller's own extension map, or creates a map
                // when there is none.
                if (trackJob.getExtension() != null) {
                    trackJob.getExtension().put("pressValue", TrackWindowCallBack.pressValue);
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("pressValue", TrackWindowCallBack.pressValue);
                    trackJob.setExtension(map);
                }

                try {
                    // If the orientation lookup throws, the event is still queued, just without an
                    // orientation entry.
                    OritensionHelper.getInstance(context).getOrientation();
                    if (trackJob.getExtension() != null) {
                        trackJob.getExtension().put("orientation", OritensionHelper.getInstance(context).getOrientation());
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("orientation", OritensionHelper.getInstance(context).getOrientation());
                        trackJob.setExtension(map);
                    }
                } catch (Exception e) {
                }

                // A serialization failure leaves detail and device info unset, but the bean is
                // still returned and queued.
                try {
                    Gson gson = new Gson();
                    baseBean.setTrackDetail(gson.toJson(trackJob.getExtension()));
                    // System events carry the full common info; all other types carry the shorter
                    // common info.
                    if (trackJob.getTrackType().equals(TrackType.SYSTEM)) {
                        baseBean.setDeviceInfo(gson.toJson(trackJob.getFullCommonInfo()));
                    } else {
                        baseBean.setDeviceInfo(gson.toJson(trackJob.getCommonInfo()));
                    }
                } catch (Exception e) {
                }
                bean = baseBean;
            } else {
                bean = new BaseBean();
                bean.setIsWrite("send");
                bean.setIs_focus(false);
            }
            return bean;
        }
    }

    public synchronized void acceptInfo(TrackModel trackModel) {
        if (trackModel == null) {
            return;
        }
        // Read again for each event, so the threshold follows the latest stored or in-memory
        // config.
        TrackConfig trackConfig = TrackConfigHelper.getLocalConfig(Track.getRemoteSDKConfig());
        BaseBean baseBean = formatBaseBean(trackModel);
        // A null threshold drops every event and tick; with "40" and 40 beans queued, the new bean
        // is dropped.
        if (trackConfig.getCache_threshold() != null) {
            int cache_threshold = Integer.parseInt(trackConfig.getCache_threshold());
            if (mCacheLogQueue.size() < cache_threshold) {
                mCacheLogQueue.add(baseBean);
                if (trackThread != null) {
                    trackThread.notifyRun();
                }
            }
        }
    }

    /**
     * 入库插插件入口
     *
     * @param baseBean
     * @param context
     */
    @Override
    public void writeTrackInfo(BaseBean baseBean, Context context) {
        // Called from TrackThread, so the database insert runs off the calling thread.
        DbDataHelper.getInstance().insert(context, baseBean);
    }

    /**
     * 上报插件入口
     *
     * @param context
     */
    @Override
    public void readTrackInfo(Context context) {
        // The config is read at upload time, so reportTimerInfo gets the current settings.
        TrackConfig trackConfig = TrackConfigHelper.getLocalConfig(Track.getRemoteSDKConfig());
        ReportTrackInfo.getInstance(context).reportTimerInfo(trackConfig);
    }

    public synchronized void resetReportState(int reportResult) {
        if (reportResult == TrackActions.STATE_SUCCESS) {
            reportSuccess();
        } else if (reportResult == TrackActions.STATE_FAILED) {
            reportFailure();
        }
    }

    private void reportFailure() {
        try {
            // Once the period has reached maxInterval, further failures leave the timer as it is.
            if (currentInterval >= maxInterval) {
                return;
            }
            //当前时间 = 初始定时器时间 * 2 + 随机数(0--初始定时器时间)
            if (this.interval != 0 && maxInterval != 0) {
                // With interval 30 this gives 60 plus 0 to 29, for example 70; the next failure
                // gives 140 plus 0 to 69.
                this.interval = this.interval * 2 + (new Random().nextInt((int) this.interval));
                this.currentInterval = this.interval;
                // The timer is capped at maxInterval, while interval and currentInterval keep the
                // larger value, so the check at 734 stops further growth.
                if (this.interval < maxInterval) {
                    resetTimer(this.interval, this.interval);
                } else {
                    resetTimer(maxInterval, maxInterval);
                }
            }
        } catch (Exception e) {
        }
    }

    private void reportSuccess() {
        // Only restarts the timer when a failure has lengthened the period; otherwise the running
        // timer is left alone.
        if (currentInterval > initInterval) {
            resetTimer(this.initInterval, this.initInterval);
            this.currentInterval = this.initInterval;
            this.interval = currentInterval;
        }
    }

    /**
     * Starts the stopped timer again (tracking reopened) at the current interval, clamped to
     * maxInterval as reportFailure clamps it. A running timer is left as it is.
     */
    public synchronized void startTimer() {
        long period = maxInterval != 0 && currentInterval > maxInterval ? maxInterval : currentInterval;
        TrackTimer.getInstance().timer(getTimer(), period * 1000L, period * 1000L);
    }

    /**
     * Stops the running task before scheduling again, and converts delay and period from seconds
     * to milliseconds.
     */
    private void resetTimer(long delay, long period) {
        TrackTimer.getInstance().shutdownTimerTask();
        TrackTimer.getInstance().timer(getTimer(), delay * 1000L, period * 1000L);
    }


}
