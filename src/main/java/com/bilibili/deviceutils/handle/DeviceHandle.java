/*
 * Lazily builds one process-wide Handler bound to the main Looper, so work posted through
 * getInstance runs on the main thread. handleMessage adds nothing to the base behaviour.
 */
package com.bilibili.deviceutils.handle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

public class DeviceHandle extends Handler {

    private DeviceHandle() {
        super(Looper.getMainLooper());
    }

    private static DeviceHandle singleton;

    public static DeviceHandle getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two racing
        // threads from each creating one.
        if (singleton == null) {
            synchronized (DeviceHandle.class) {
                if (singleton == null) {
                    singleton = new DeviceHandle();
                }
            }
        }
        return singleton;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
    }

}
