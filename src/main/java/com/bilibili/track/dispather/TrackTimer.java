/*
 * Lazily created singleton subclass of TrackIdTimer. The private constructor means getInstance,
 * guarded by the class lock, is the only way to get one, and it returns the same object on every
 * call.
 */
package com.bilibili.track.dispather;

import com.bilibili.track.utils.TrackIdTimer;

/**
 * 定时上报的计时器：与 TrackIdTimer 同样的单任务定时器，但有自己的实例和线程，
 * 两者的启动、停止互不影响。
 */
public class TrackTimer extends TrackIdTimer {
    private static TrackTimer instance;

    private TrackTimer() {
    }

    public static synchronized TrackTimer getInstance() {
        if (instance == null) {
            instance = new TrackTimer();
        }
        return instance;
    }
}
