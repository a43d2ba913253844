package com.bilibili.track.api;

/**
 * 网络请求回调，由 HttpRequestHandler 在其 Looper 线程上调用。
 */
public interface RequestCallback<T> {

    void onStart();

    void onSuccess(T data);

    void onFailed(String message);

    void onFinished();
}
