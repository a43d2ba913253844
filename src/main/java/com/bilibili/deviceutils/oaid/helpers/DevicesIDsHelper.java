/*
 * Wraps VendorIdProvider's id request. The AppIdsUpdater given at construction is told the OAID
 * only when the device reports support and the value is non-empty, so an unsupported device
 * produces no callback at all.
 */
package com.bilibili.deviceutils.oaid.helpers;

import android.content.Context;
import android.text.TextUtils;

import oaidprovider.VendorIdProvider;

/**
 * 向厂商 id 服务请求 oaid，拿到非空值后回调 AppIdsUpdater.OnIdsAvalid
 */
public class DevicesIDsHelper {
    private AppIdsUpdater _listener;

    public DevicesIDsHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public void getOAID(Context context) {
        VendorIdProvider.requestIds(context, new VendorIdProvider.IdsListener() {
            @Override
            public void onIdsResult(boolean isSupport, String oaid) {
                // 设备不支持或返回空值时不回调
                if (isSupport && !TextUtils.isEmpty(oaid)) {
                    _listener.OnIdsAvalid(oaid);
                }
            }
        });
    }

    /**
     * Receives only a non-empty OAID.
     */
    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }
}
