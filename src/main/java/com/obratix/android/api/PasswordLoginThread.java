/*
 * Retries a password login with the cached username and password. The retry loop itself comes from
 * RetryLoginThread.
 */
package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.request.SdkApi;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * 密码登录离线成功后，用缓存的用户名和密码重试登录。
 */
public class PasswordLoginThread extends RetryLoginThread {

    private final Context context;
    private final UserParcelable user;
    private final String uid;
    private final String accessKey;
    /**
     * All arguments are captured at construction and reused unchanged by every attempt, including
     * the same CaptchModel.
     */
    private final CaptchModel captchModel;

    public PasswordLoginThread(Context context, UserParcelable user, String uid, String accessKey, CaptchModel captchModel) {
        this.context = context;
        this.user = user;
        this.uid = uid;
        this.accessKey = accessKey;
        this.captchModel = captchModel;
    }

    @Override
    protected void login() throws ObraTixExceptionCode, HttpException, IOException {
        // Each attempt fetches a fresh RSA key through loginWithPassword. A successful attempt
        // saves the account and cached password again.
        SdkApi.loginWithPassword(context, user.username, user.password, uid, accessKey, captchModel);
    }
}
