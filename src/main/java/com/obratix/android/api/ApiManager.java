/*
 * A process-wide singleton that holds the application Context and one lazily created OkHttpClient.
 * SdkApi sends every request through that client.
 */
package com.obratix.android.api;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * 持有应用 Context 与 SdkApi 共用的 OkHttpClient。
 */
public class ApiManager {

    private static ApiManager instance;

    private Context context;
    private OkHttpClient client;

    /**
     * The instance is created on the first call. The method is synchronized, so concurrent first
     * calls still share one instance.
     */
    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public void attach(Context c) {
        // It keeps the application Context, so no Activity is held by the singleton.
        context = c.getApplicationContext();
    }

    // 创建请求客户端，未调用时由 getClient 补建
    public synchronized void prepare(Context c) {
        if (client == null) {
            client = new OkHttpClient();
        }
    }

    /**
     * The client is built on first use, even if prepare was never called.
     */
    public synchronized OkHttpClient getClient() {
        prepare(context);
        return client;
    }
}
