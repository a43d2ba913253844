/*
 * Checks the running device for the Xposed framework through one lazily created shared instance.
 * ValidateEnvironment fills three fields, and the getters then read them. Until it runs, the
 * getters report not installed, not active and an empty version name. Each later call overwrites
 * all three results.
 */
package com.bilibili.deviceutils.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Xposed 检测。先调用 ValidateEnvironment，再读取三个结果
 */
public class XposeActivityUtil {
    private static final String XPOSED_INSTALLER = "de.robv.android.xposed.installer";
    private static final String XPOSED_BRIDGE = "de.robv.android.xposed.XposedBridge";
    private static XposeActivityUtil instance;

    private boolean mIsXposedInstall = false;
    private boolean mIsXposedActive = false;
    private String mXposedVersionName = "";

    public static synchronized XposeActivityUtil getInstance() {
        if (instance == null) {
            instance = new XposeActivityUtil();
        }
        return instance;
    }

    /**
     * 安装：能查到 Xposed Installer 包；激活：XposedBridge 已加载到当前进程
     */
    public void ValidateEnvironment(Context context) {
        try {
            // getPackageInfo throws when the package is absent, so reaching the next line means it
            // is installed; the catch resets both fields so a result from an earlier call cannot
            // survive.
            PackageInfo pi = context.getPackageManager().getPackageInfo(XPOSED_INSTALLER, 0);
            mIsXposedInstall = true;
            mXposedVersionName = pi.versionName;
        } catch (Exception e) {
            mIsXposedInstall = false;
            mXposedVersionName = "";
        }
        try {
            // Throwable is caught, not only ClassNotFoundException, so a linkage error while
            // loading also counts as not active.
            ClassLoader.getSystemClassLoader().loadClass(XPOSED_BRIDGE);
            mIsXposedActive = true;
        } catch (Throwable e) {
            mIsXposedActive = false;
        }
    }

    public boolean ismIsXposedInstall() {
        return mIsXposedInstall;
    }

    public boolean isXposedActive() {
        return mIsXposedActive;
    }

    public String getmXposedVersionName() {
        return mXposedVersionName;
    }
}
