/*
 * Queues Runnables on one background thread owned by a lazily created shared instance.
 */
package com.bilibili.track.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 无返回值的后台任务（数据库写入），在一个线程上按提交顺序执行，
 * 所以先插入的记录一定先于对它的标记更新。
 */
public class ThreadMangaer {
    private static ThreadMangaer instance;
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    private ThreadMangaer() {
    }

    public static synchronized ThreadMangaer getInstance() {
        if (instance == null) {
            instance = new ThreadMangaer();
        }
        return instance;
    }

    public void addTask(Runnable runnable) {
        // A single-thread executor runs tasks one at a time in submission order. A task that
        // throws ends its thread, and the executor starts a new thread for the next task.
        executorService.execute(runnable);
    }
}
