/*
 * Runs one repeating task on a single background thread named "com.bilibili.track", owned by a
 * lazily created process-wide instance. A task is scheduled only when no executor exists or the
 * previous one was shut down, so shutdownTimerTask must run before a different task can take the
 * current one's place.
 */
package com.bilibili.track.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class TrackIdTimer {
    private  ScheduledExecutorService mScheduledExecutorService;
    private static TrackIdTimer instance;

    protected TrackIdTimer() {
    }

    public static TrackIdTimer getInstance() {
        if (instance == null) {
            instance = new TrackIdTimer();

        }
        return instance;
    }

    private boolean isShutdown() {
        return mScheduledExecutorService == null || mScheduledExecutorService.isShutdown();
    }

    public void shutdownTimerTask() {
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
        }
    }

    /**
     * delay and period are in milliseconds; a call while the executor is live is ignored without
     * error, and a period of zero or less makes scheduleAtFixedRate throw after the new executor
     * is already stored.
     */
    public void timer(Runnable runnable, long delay, long period) {
        if (isShutdown()) {
            mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor(new ThreadFactoryWithName("com.bilibili.track"));
            mScheduledExecutorService.scheduleAtFixedRate(runnable, delay, period, TimeUnit.MILLISECONDS);
        }

    }

    /**
     * Gives every thread it creates the same fixed name.
     */
    static class ThreadFactoryWithName implements ThreadFactory {
        private final String name;

        ThreadFactoryWithName(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, name);
        }

    }

}
