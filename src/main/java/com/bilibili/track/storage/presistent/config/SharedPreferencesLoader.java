/*
 * Starts loading a named private SharedPreferences file on a background thread and returns a
 * Future that callers such as PersistentIdentity wait on.
 */
package com.bilibili.track.storage.presistent.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 在后台线程加载 SharedPreferences，避免首次读文件阻塞调用线程。
 */
public class SharedPreferencesLoader {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public Future<SharedPreferences> loadPreferences(final Context context, final String name) {
        Future<SharedPreferences> future = executor.submit(new Callable<SharedPreferences>() {
            @Override
            public SharedPreferences call() {
                return context.getSharedPreferences(name, Context.MODE_PRIVATE);
            }
        });
        // shutdown lets the submitted load finish and the thread end, but the loader then accepts
        // no more work. A second loadPreferences on the same instance throws
        // RejectedExecutionException, so use one loader per file.
        executor.shutdown();
        return future;
    }
}
