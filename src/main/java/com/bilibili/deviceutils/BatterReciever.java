/*
 * Turns a battery-changed broadcast into three strings and stores them in BilibiliDevice;
 * broadcasts with other actions are ignored.
 */
package com.bilibili.deviceutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 电池信息广播。收到 ACTION_BATTERY_CHANGED 后把健康状态、电量、温度交给 BilibiliDevice，
 * setBatterInfo 随后注销本接收器
 */
public class BatterReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            // When the extras are absent, health falls back to BATTERY_HEALTH_UNKNOWN and level to
            // 0.
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // 温度单位为 0.1 摄氏度，305 即 30.5
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // Level is passed as the raw extra value; temperature is divided as a float, so a
            // missing extra gives "0.0".
            BilibiliDevice.setBatterInfo(String.valueOf(health), String.valueOf(level), String.valueOf(temperature / 10f));
        }
    }
}
