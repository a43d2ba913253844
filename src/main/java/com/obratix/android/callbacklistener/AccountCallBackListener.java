/*
 * Has a single callback with no arguments and no reason code.
 */
package com.obratix.android.callbacklistener;

/**
 * 服务器拒绝当前保存的登录态时回调（主线程），此时保存的账号已清除。
 */
public interface AccountCallBackListener {

    void onAccountInvalid();
}
