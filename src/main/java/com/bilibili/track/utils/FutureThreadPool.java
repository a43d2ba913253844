/*
 * Runs Callables on a shared cached thread pool through one lazily created instance, and returns
 * each task so the caller can wait for its result.
 */
package com.bilibili.track.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 有返回值的后台任务（数据库查询），调用方通过 FutureTask.get() 取结果。
 */
public class FutureThreadPool {
    private static FutureThreadPool instance;
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    private FutureThreadPool() {
    }

    public static synchronized FutureThreadPool getInstance() {
        if (instance == null) {
            instance = new FutureThreadPool();
        }
        return instance;
    }

    public <T> FutureTask<T> executeTask(Callable<T> callable) {
        FutureTask<T> futureTask = new FutureTask<>(callable);
        // The cached pool reuses idle threads or starts new ones, so tasks run concurrently with
        // no order among them. get() on the returned task blocks until the task is done and
        // rethrows a failure as ExecutionException.
        executorService.execute(futureTask);
        return futureTask;
    }
}
