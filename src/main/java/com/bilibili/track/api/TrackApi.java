/*
 * Sends the SDK's two POST requests through one shared OkHttpClient, with the host taken from the
 * system property bilibili.track.host or its built-in default. getConfig posts a form, parses the
 * JSON reply into BaseData<TrackConfig> and reports through a new HttpRequestHandler. reportInfo
 * posts a JSON string with app, topic and sign headers and reports through the handler that
 * RequestCallbackImp supplies. Both post ON_START before the call is queued, then one success or
 * failure, then ON_FINISHED when a response arrived; a transport failure posts only the failure.
 */
package com.bilibili.track.api;

import android.os.Message;

import com.bilibili.track.config.BaseData;
import com.bilibili.track.config.TrackConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 远程配置、上报信息的 Api类
 */
public class TrackApi {
    /**
     * One client serves every call, so requests share its connection pool and dispatcher.
     */
    private static OkHttpClient mHttpClient = new OkHttpClient();

    /**
     * ts and the other identifiers are sent as form fields exactly as passed in.
     */
    public static void getConfig(final String sdkTypeId, final String sdkVer, final String gameId, final String gameVer, final String userId, final String udid, final String buvid, final String ts, final RequestCallback<TrackConfig> rcb) {

        // The handler is built on the calling thread's Looper, so getConfig must be called from a
        // thread that has one, and all callbacks run there.
        final HttpRequestHandler handler = new HttpRequestHandler(rcb);

        RequestBody formBody = new FormBody.Builder()
                .add("sdk_type_id", sdkTypeId)
                .add("sdk_ver", sdkVer)
                .add("game_id", gameId)
                .add("game_ver", gameVer)
                .add("user_id", userId)
                .add("udid", udid)
                .add("buvid", buvid)
                .add("ts", ts)
                .build();

        // The path is appended to the host, so the property must hold a scheme and host with no
        // trailing slash.
        Request request = new Request.Builder()
                .url(System.getProperty("bilibili.track.host", "https://log.tracker.example") + "/collector/admin/config").post(formBody)
                .build();

        Call call = mHttpClient.newCall(request);

        // Posted before enqueue so it is queued ahead of any result message from the same handler.
        handler.onStart();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // e.getMessage() may be null, which the handler turns into the "data is empty"
                // text.
                handler.onFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The whole body is read into memory in 1024-byte chunks before any parsing.
                    InputStream in = response.body().byteStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();

                    byte[] buf = new byte[1024];
                    int len = 0;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }

                    // ByteArrayOutputStream.toString() decodes with the platform default charset.
                    String result = out.toString();

                    BaseData<TrackConfig> configBase = null;
                    // A JSON syntax error is caught here and leaves configBase null, so it ends in
                    // the "data is empty" branch, not in the outer catch.
                    try {
                        Gson gson = new Gson();
                        configBase = gson.fromJson(result, new TypeToken<BaseData<TrackConfig>>() {
                        }.getType());
                    } catch (Exception e) {

                    }
                    // A missing envelope and an envelope with no data field are reported the same
                    // way.
                    if (configBase == null || configBase.getData() == null) {
                        handler.onFailed("数据为空");
                    } else {
                        handler.onSuccess(configBase.getData());
                    }
                    out.close();
                    in.close();
                } catch (Exception e) {
                    // Reached for other errors, such as a null body or a failed read, with the
                    // "data type error" text.
                    handler.onFailed("数据类型错误");
                } finally {
                    // onFinished is always the last message on the response path, after either
                    // outcome. The response is closed whatever happened to the body.
                    response.close();
                    handler.onFinished();
                }

            }
        });
    }

    /**
     * data must already be the JSON text to send, and sign is put in the L-Sign header unchanged.
     */
    public static void reportInfo(final String app_id, final String topic_id, final String sign,
                                  final String data, final RequestCallbackImp callbackImp) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);

        Request request = new Request.Builder()
                .url(System.getProperty("bilibili.track.host", "https://log.tracker.example") + "/collector/api/report")
                .addHeader("L-App-Id", app_id)
                .addHeader("L-Topic-Id", topic_id)
                .addHeader("L-Sign", sign)
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .post(body)
                .build();
        Call call = mHttpClient.newCall(request);
        // Delivery goes to callbackImp's own handler, so callbacks run on whatever Looper that
        // handler was built with.
        callbackImp.getHandler().sendEmptyMessage(HttpRequestHandler.ON_START);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = callbackImp.getHandler().obtainMessage();
                message.what = HttpRequestHandler.ON_FAILED;
                message.obj = e.getMessage();
                callbackImp.getHandler().sendMessage(message);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Only exactly 200 counts as success; a 204, for example, fails with
                    // "HttpCode:204".
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        Message message = callbackImp.getHandler().obtainMessage();
                        message.what = HttpRequestHandler.ON_SUCCESS;
                        // The success payload is the text "200", which is non-null, so the handler
                        // calls onSuccess rather than the empty-data failure.
                        message.obj = "200";
                        callbackImp.getHandler().sendMessage(message);
                    } else {
                        Message message = callbackImp.getHandler().obtainMessage();
                        message.what = HttpRequestHandler.ON_FAILED;
                        message.obj = "HttpCode:" + response.code();
                        callbackImp.getHandler().sendMessage(message);
                    }
                } catch (Exception e) {
                    Message message = callbackImp.getHandler().obtainMessage();
                    message.what = HttpRequestHandler.ON_FAILED;
                    message.obj = "数据类型错误";
                    callbackImp.getHandler().sendMessage(message);
                } finally {
                    // The response is closed and ON_FINISHED posted after success, failure or an
                    // exception alike.
                    response.close();
                    callbackImp.getHandler().sendEmptyMessage(HttpRequestHandler.ON_FINISHED);
                }

            }
        });
    }
}
