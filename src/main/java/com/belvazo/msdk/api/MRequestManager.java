/*
 * Sends form-encoded token-verification and order-creation requests through one shared
 * OkHttpClient. Results come back through a Handler bound to the main looper of the constructor's
 * Context. Both public methods build a FormBody and call post, which resolves the URL, enqueues
 * the call and routes the outcome to deliver. A non-2xx reply counts as an error, and its text is
 * prefixed with the HTTP code.
 */
package com.belvazo.msdk.api;

import android.content.Context;
import android.os.Handler;

import com.belvazo.msdk.BelvaZoCore;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 渠道服务器的请求。服务器地址取系统属性 belvazo.msdk.host（每次请求时读取），默认 https://msdk.belvazo.example。
 * 请求在 OkHttp 的线程执行，回调切回主线程。
 */
public class MRequestManager {
    public static final String HOST_PROPERTY = "belvazo.msdk.host";
    public static final String DEFAULT_HOST = "https://msdk.belvazo.example";
    public static final String PATH_VERIFY_TOKEN = "/msdk/user/verify_token";
    public static final String PATH_CREATE_ORDER = "/msdk/order/create";

    /**
     * Static, so every MRequestManager shares one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final Handler handler;

    public MRequestManager(Context context) {
        // The handler fixes where callbacks run: the context's main looper, whichever thread built
        // the manager.
        handler = new Handler(context.getMainLooper());
    }

    /**
     * 验证渠道SDK登录得到的 token。回复为 {"state":1,"data":{"server_info":"{服务器ID:服务器名}"}} 或其他 state。
     *
     * @param json    请求参数（JSON）
     * @param showLog 为 true 时输出请求和回复
     */
    public void verifyTokenRequst(String json, String token, MRequestCallBack callBack, boolean showLog) {
        // A null token is sent as an empty field, so the form always carries both keys.
        FormBody body = new FormBody.Builder()
                .add("data", json)
                .add("token", token == null ? "" : token)
                .build();
        post(PATH_VERIFY_TOKEN, body, callBack, showLog);
    }

    /**
     * 向渠道服务器下单。回复为 {"state":1,"data":{"order_id":..,"extras":"{notify_url, order_sign}"}} 或其他 state。
     *
     * @param json    订单参数（JSON）
     * @param showLog 为 true 时输出请求和回复
     */
    public void orderRequst(String json, MRequestCallBack callBack, boolean showLog) {
        FormBody body = new FormBody.Builder()
                .add("data", json)
                .build();
        post(PATH_CREATE_ORDER, body, callBack, showLog);
    }

    private void post(String path, FormBody body, final MRequestCallBack callBack, final boolean showLog) {
        // The property is read on each call, so a change affects the next request; with it unset,
        // an order goes to DEFAULT_HOST followed by /msdk/order/create.
        final String url = System.getProperty(HOST_PROPERTY, DEFAULT_HOST) + path;
        if (showLog) {
            BelvaZoCore.sendLog("request " + url);
        }
        Request request = new Request.Builder().url(url).post(body).build();
        // enqueue runs the request and this callback on OkHttp's threads; deliver then moves the
        // result to the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, timeouts and cancellations arrive here; a null exception message
                // becomes the text "null" through String.valueOf.
                deliver(callBack, false, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is a one-shot stream closed below, so it is read fully here and only
                // the resulting string crosses to the main thread.
                String text = response.body().string();
                if (showLog) {
                    BelvaZoCore.sendLog("response " + url + " " + response.code() + " " + text);
                }
                // A 404 with body x reaches onRequestError as "HTTP 404 x"; a 2xx reply passes the
                // raw body to onRequestSuccess.
                deliver(callBack, response.isSuccessful(), response.isSuccessful() ? text : "HTTP " + response.code() + " " + text);
                response.close();
            }
        });
    }

    private void deliver(final MRequestCallBack callBack, final boolean success, final String text) {
        // Every callback, success or error, runs on the main looper in the order the results were
        // posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callBack.onRequestSuccess(text);
                } else {
                    callBack.onRequestError(text);
                }
            }
        });
    }
}
