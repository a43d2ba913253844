/*
 * Activity lifecycle callbacks that report a page view on resume and an exposure on pause, with
 * the resume and pause times as its span, using the activity's local class name as the page name.
 * Each created activity's window callback is wrapped in TrackWindowCallBack. A static count of
 * started activities detects the background: when it reaches zero, a TrackIdTimer task is
 * scheduled to build a new track id after five minutes and then stop itself, and any activity
 * starting first cancels it.
 */
package com.bilibili.track.dispather;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bilibili.track.Track;
import com.bilibili.track.constants.TrackType;
import com.bilibili.track.utils.TrackIdTimer;
import com.bilibili.track.utils.TrackidUtils;

public class TrackLifecycle implements Application.ActivityLifecycleCallbacks {
    private static volatile TrackLifecycle mSingleton = null;
    /**
     * One resume time shared by all activities, so an exposure uses the most recent resume.
     */
    private long start = 0;

    private Runnable timer;


    public static TrackLifecycle getInstance() {
        if (mSingleton == null) {
            synchronized (TrackLifecycle.class) {
                if (mSingleton == null) {
                    mSingleton = new TrackLifecycle();
                }
            }
        }
        return mSingleton;
    }

    /**
     * One Runnable is created and reused, so each schedule runs the same task.
     */
    private Runnable getTimer() {
        if (timer == null) {
            this.timer = new Runnable() {
                @Override
                public void run() {
                    //超过5分钟未处于Resume 状态认为未活跃状态 ,重新生成 trackId
                    TrackidUtils.buildTrackId();
                    TrackIdTimer.getInstance().shutdownTimerTask();
                }
            };
        }
        return timer;
    }

    /**
     * Static, so the count is kept across instances; it rises on start and falls on stop.
     */
    private static int activityCount = 0;

    /**
     * Zero or fewer started activities means the app is in the background.
     */
    public boolean isInBackground() {
        return activityCount <= 0 ? true : false;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (activity != null) {
            // Wraps the window's existing callback in TrackWindowCallBack.
            activity.getWindow().setCallback(new TrackWindowCallBack(activity.getWindow().getCallback()));
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        activityCount++;
        // Any start cancels a pending track id rebuild.
        TrackIdTimer.getInstance().shutdownTimerTask();
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        start = System.currentTimeMillis();
        // Sent at log level "1", the dispensable level, with no extension map.
        Track.getInstance().reportPageViewEvent(false, activity.getLocalClassName(), TrackType.PV, "", "1", null);
    }


    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // The pause time is the end of the span that began at the last resume.
        Track.getInstance().reportExposureEvent(false, activity.getLocalClassName(), "expourse", "", "1", null, start, System.currentTimeMillis());
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Going from one started activity to zero puts the app in the background.
        activityCount--;
        if (isInBackground()) {
            //用户切到其他业务，5分钟后未回来 重新生成  trackid
            TrackIdTimer.getInstance().timer(getTimer(), 1000 * 60 * 5, 1000 * 60 * 5);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
