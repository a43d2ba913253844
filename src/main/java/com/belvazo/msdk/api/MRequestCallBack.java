/*
 * Receives the outcome of one MRequestManager post: the server text on HTTP success, error text
 * otherwise.
 */
package com.belvazo.msdk.api;

/**
 * 渠道服务器请求的回调（主线程）：onRequestSuccess 为服务器的回复，onRequestError 为错误信息。
 */
public interface MRequestCallBack {

    void onRequestSuccess(String json);

    void onRequestError(String errorjson);
}
