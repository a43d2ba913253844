/*
 * Retries refreshing a saved login with its access_token. A null account skips the loop entirely.
 */
package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.model.UserParcelable;
import com.obratix.android.request.SdkApi;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * 缓存登录离线成功后，用保存账号的 access_token 重试刷新登录；没有保存的账号时直接结束。
 */
public class UserLoginThread extends RetryLoginThread {

    private final Context context;
    private final UserParcelable user;

    public UserLoginThread(Context context, UserParcelable user) {
        this.context = context;
        this.user = user;
    }

    @Override
    public void run() {
        // Without this check, login() would dereference a null user.
        if (user != null) {
            super.run();
        }
    }

    @Override
    protected void login() throws ObraTixExceptionCode, HttpException, IOException {
        // No captcha is passed, so the refresh request carries only access_key.
        SdkApi.refreshLogin(context, user.access_token, null);
    }
}
