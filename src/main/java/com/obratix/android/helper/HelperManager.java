/*
 * A singleton whose init forwards the Activity to PaypalOrderHelper. That helper must be
 * initialized before any order is saved or read.
 */
package com.obratix.android.helper;

import android.app.Activity;

/**
 * 初始化需要 Context 的帮助类（PayPal 待查订单的存储）。
 */
public class HelperManager {

    private static HelperManager instance;

    public static synchronized HelperManager getInstance() {
        if (instance == null) {
            instance = new HelperManager();
        }
        return instance;
    }

    public HelperManager init(Activity activity) {
        // PaypalOrderHelper keeps only the application Context derived from this Activity.
        PaypalOrderHelper.instance.init(activity);
        return this;
    }
}
