package com.obratix.android.callbacklistener;

import android.os.Bundle;

/**
 * 登录回调（主线程）。onSuccess 的 Bundle 含 uid、username、nickname、access_token；
 * onFailed 为服务器返回的错误，onError 为网络错误或没有可用的账号。
 */
public interface CallbackListener {

    void onSuccess(Bundle data);

    void onFailed(ObraTixError reason);

    void onError(ObraTixError error);
}
