package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.request.SdkApi;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * 游客缓存登录离线成功后，用保存游客的 access_token 重试刷新登录；没有保存的游客时直接结束。
 */
public class TouristLoginThread extends RetryLoginThread {

    private final Context context;
    private final TouristUserParceable user;

    public TouristLoginThread(Context context, TouristUserParceable user) {
        this.context = context;
        this.user = user;
    }

    @Override
    public void run() {
        if (user != null) {
            super.run();
        }
    }

    @Override
    protected void login() throws ObraTixExceptionCode, HttpException, IOException {
        SdkApi.refreshLogin(context, user.access_token, null);
    }
}
