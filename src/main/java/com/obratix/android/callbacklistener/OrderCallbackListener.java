/*
 * outTradeNo is passed to every callback, so the caller can match results to orders.
 */
package com.obratix.android.callbacklistener;

/**
 * 支付回调（主线程）。onFailed 为服务器返回的错误（如订单未支付），onError 为网络错误或没有登录态。
 */
public interface OrderCallbackListener {

    void onSuccess(String outTradeNo, String extra);

    void onFailed(String outTradeNo, ObraTixError reason);

    void onError(String outTradeNo, ObraTixError error);
}
