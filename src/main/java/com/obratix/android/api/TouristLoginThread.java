/*
 * Refreshes a saved tourist login. It reuses UserLoginThread, because a tourist account is a
 * UserParcelable.
 */
package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.model.TouristUserParceable;

/**
 * 游客缓存登录离线成功后，用保存游客的 access_token 重试刷新登录；没有保存的游客时直接结束。
 */
public class TouristLoginThread extends UserLoginThread {

    public TouristLoginThread(Context context, TouristUserParceable user) {
        super(context, user);
    }
}
