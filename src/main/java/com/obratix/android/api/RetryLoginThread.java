/*
 * Base loop for background login retries. Subclasses supply only login(); run() decides whether to
 * retry or stop.
 */
package com.obratix.android.api;

import com.obratix.android.utils.LogUtils;

import org.apache.http.HttpException;

import java.io.IOException;

/**
 * 离线登录后在后台重试登录：连不上或 HTTP 出错时每 RETRY_INTERVAL_MS 重试，最多 MAX_ATTEMPTS 次；
 * 成功（SdkApi 同时更新保存的账号）、服务器拒绝或线程被中断时结束。
 */
abstract class RetryLoginThread extends Thread {

    static final long RETRY_INTERVAL_MS = 3000;
    /**
     * At most 20 attempts, and a sleep follows every failure, including the last. That is about 60
     * seconds of waiting in total.
     */
    static final int MAX_ATTEMPTS = 20;

    protected abstract void login() throws ObraTixExceptionCode, HttpException, IOException;

    @Override
    public void run() {
        // The interrupt flag is checked before each attempt, so an interrupt during login() stops
        // the loop before the next try.
        for (int attempt = 0; attempt < MAX_ATTEMPTS && !isInterrupted(); attempt++) {
            try {
                login();
                return;
            } catch (ObraTixExceptionCode e) {
                LogUtils.printExceptionStackTrace(e);
                // A server reply means the request arrived, so it is not retried.
                return;
            } catch (HttpException | IOException e) {
                try {
                    Thread.sleep(RETRY_INTERVAL_MS);
                } catch (InterruptedException interrupted) {
                    // The interrupt is not re-asserted; the thread simply ends.
                    return;
                }
            }
        }
    }
}
