/*
 * Lazily creates one shared single-thread executor for device collection; tasks run one at a time
 * in submission order on a daemon thread named bilibili-device.
 */
package com.bilibili.deviceutils.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 设备信息采集线程。单线程执行，请求按提交顺序依次采集，不占用调用方线程
 */
public class ThreadManager {
    private static ThreadManager instance;
    private ExecutorService executorService;

    private ThreadManager() {
    }

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    /**
     * Synchronized, so concurrent first callers get the same executor and later calls return it
     * without creating another.
     */
    public synchronized ExecutorService startThread() {
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "bilibili-device");
                    // A daemon thread, so pending collection never keeps the JVM from exiting.
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return executorService;
    }
}
