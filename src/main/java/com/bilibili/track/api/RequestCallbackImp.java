package com.bilibili.track.api;

/**
 * 回调的默认实现：把自己设为给定 handler 的回调，请求的消息经 handler 送到这里。
 * onStart、onFinished 默认不处理，子类实现 onSuccess、onFailed。
 */
public abstract class RequestCallbackImp implements RequestCallback {
    private HttpRequestHandler handler;

    public RequestCallbackImp(HttpRequestHandler handler) {
        this.handler = handler;
        this.handler.setCallback(this);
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
