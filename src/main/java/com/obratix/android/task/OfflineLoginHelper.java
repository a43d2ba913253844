/*
 * Keeps one lazily created instance, built under the class lock, beside three public static fields
 * that each hold a login thread of one type; any code reads and replaces those fields directly,
 * not through the instance.
 */
package com.obratix.android.task;

import com.obratix.android.api.PasswordLoginThread;
import com.obratix.android.api.TouristLoginThread;
import com.obratix.android.api.UserLoginThread;

/**
 * 持有离线登录后在后台重试登录的线程。
 */
public class OfflineLoginHelper {

    private static OfflineLoginHelper instance;

    public static PasswordLoginThread passwordLoginThread;
    public static UserLoginThread userLoginThread;
    public static TouristLoginThread touristLoginThread;

    public static synchronized OfflineLoginHelper getInstance() {
        if (instance == null) {
            instance = new OfflineLoginHelper();
        }
        return instance;
    }
}
