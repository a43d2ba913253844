/*
 * Reports an emulator when any build property matches a known emulator marker or any of three qemu
 * device files exists; the first match returns true.
 */
package com.bilibili.deviceutils.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 模拟器判断：系统构建信息中的模拟器特征，或 qemu 设备文件
 */
public class SimulatorUtil {
    private static final String[] QEMU_FILES = {"/dev/socket/qemud", "/dev/qemu_pipe", "/system/bin/qemu-props"};

    public static boolean isSimulator(Context context) {
        // The Build checks short-circuit, so the file checks run only on devices with no matching
        // build property.
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")) {
            return true;
        }
        for (String path : QEMU_FILES) {
            // Any one existing path is enough to return true.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
