package com.obratix.android.task;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.obratix.android.callbacklistener.TaskCallBackListener;

import java.util.ArrayList;
import java.util.List;

/** Runs a task and records its callbacks ("start", "success", "failed", "finish") and bundle. */
class TaskProbe implements TaskCallBackListener {
    final List<String> events = new ArrayList<>();
    Bundle bundle;

    static TaskProbe run(TaskFactory factory, Bundle in) throws InterruptedException {
        TaskProbe probe = new TaskProbe();
        factory.create(probe, in).executeInParallel();
        for (int i = 0; i < 500 && !probe.events.contains("finish"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return probe;
    }

    interface TaskFactory {
        BaseSdkTask<String, Integer, Bundle> create(TaskCallBackListener listener, Bundle bundle);
    }

    @Override
    public void onStart() {
        events.add("start");
    }

    @Override
    public void onSuccess(Bundle b) {
        events.add("success");
        bundle = b;
    }

    @Override
    public void onFailed(Bundle b) {
        events.add("failed");
        bundle = b;
    }

    @Override
    public void onFinish() {
        events.add("finish");
    }
}
