/*
 * A process-wide singleton that holds one game Activity. Calling init again replaces it.
 */
package com.obratix.android.helper;

import android.app.Activity;

/**
 * 保存 initSdk 传入的游戏 Activity。
 */
public class ActivityHelper {

    private static ActivityHelper instance;

    private Activity activity;

    public static synchronized ActivityHelper getInstance() {
        if (instance == null) {
            instance = new ActivityHelper();
        }
        return instance;
    }

    /**
     * Returns this, so init can be chained with getActivity.
     */
    public ActivityHelper init(Activity a) {
        activity = a;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }
}
