package com.bilibili.track.api;

/**
 * 回调的默认实现：在给定 handler 的 Looper 上建一个只送到自己的 handler，请求的消息经它送到这里，
 * 所以共用一个 handler 的多个请求各自收到自己的应答。
 * onStart、onFinished 默认不处理，子类实现 onSuccess、onFailed。
 */
public abstract class RequestCallbackImp implements RequestCallback {
    private HttpRequestHandler handler;

    public RequestCallbackImp(HttpRequestHandler handler) {
        this.handler = new HttpRequestHandler(handler.getLooper(), this);
    }

    public HttpRequestHandler getHandler() {
        return handler;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinished() {
    }
}
