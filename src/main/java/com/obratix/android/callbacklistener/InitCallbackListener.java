/*
 * Success and failure carry no details.
 */
package com.obratix.android.callbacklistener;

/**
 * ObraTix.initialize 的结果回调（主线程）。
 */
public interface InitCallbackListener {

    void onSuccess();

    void onFailed();
}
