/*
 * Has a single callback with no arguments.
 */
package com.obratix.android.callbacklistener;

/**
 * 退出回调（主线程）。
 */
public interface ExitCallbackListener {

    void onExit();
}
