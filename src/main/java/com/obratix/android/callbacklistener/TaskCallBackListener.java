package com.obratix.android.callbacklistener;

import android.os.Bundle;

/**
 * BaseSdkTask 的回调：onStart，然后 onSuccess 或 onFailed（带任务写入的 bundle），最后 onFinish，
 * 均在主线程。
 */
public interface TaskCallBackListener {

    void onStart();

    void onSuccess(Bundle bundle);

    void onFailed(Bundle bundle);

    void onFinish();
}
