/*
 * Starts an OAID request with itself as the receiver and stores any OAID reported back in
 * BilibiliDevice through setOaid.
 */
package com.bilibili.deviceutils.utils;

import android.content.Context;

import com.bilibili.deviceutils.BilibiliDevice;
import com.bilibili.deviceutils.oaid.helpers.DevicesIDsHelper;

/**
 * 通过 DevicesIDsHelper 取 oaid，拿到后保存到 BilibiliDevice
 */
public class OaidUtil implements DevicesIDsHelper.AppIdsUpdater {

    public void getOAID(Context context) {
        new DevicesIDsHelper(this).getOAID(context);
    }

    @Override
    public void OnIdsAvalid(String ids) {
        BilibiliDevice.setOaid(ids);
    }
}
