/*
 * Moves request lifecycle events onto the thread of this handler's Looper. The public on* methods
 * post a message with a what code and an optional payload, and handleMessage turns each code into
 * the matching RequestCallback call on that thread. The callback is read when the message is
 * handled, not when it is posted, so a setCallback in between changes who receives it. Any
 * exception thrown from the callback is caught and dropped.
 */
package com.bilibili.track.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class HttpRequestHandler extends Handler {
    protected static final int ON_START = 1;
    protected static final int ON_SUCCESS = 2;
    protected static final int ON_FAILED = 3;
    protected static final int ON_FINISHED = 4;
    private RequestCallback callback;

    /**
     * Handler's no-argument constructor binds to the calling thread's Looper, and the callback
     * stays null until setCallback is called.
     */
    public HttpRequestHandler() {
    }

    public HttpRequestHandler(RequestCallback callback) {
        this.callback = callback;
    }

    /**
     * Lets a worker thread post to a chosen Looper, such as the main one, without being on it.
     */
    public HttpRequestHandler(Looper looper, RequestCallback callback) {
        super(looper);
        this.callback = callback;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case ON_START:
                    callback.onStart();
                    break;
                case ON_SUCCESS:
                    // A success with no payload is passed on as a failure with the "data is empty"
                    // text, so onSuccess never receives null.
                    if (msg.obj == null) {
                        callback.onFailed("数据为空");
                    } else {
                        callback.onSuccess(msg.obj);
                    }
                    break;
                case ON_FAILED:
                    // A failure whose text is null, for example from an exception with no message,
                    // also arrives as the "data is empty" text.
                    if (msg.obj == null) {
                        callback.onFailed("数据为空");
                    } else {
                        callback.onFailed(msg.obj.toString());
                    }
                    break;
                case ON_FINISHED:
                    callback.onFinished();
                    break;
            }
        } catch (Exception e) {

        }

    }

    /**
     * The error text travels as the message object and is converted with toString at 50.
     */
    public void onFailed(String error) {
        Message message = obtainMessage();
        message.what = ON_FAILED;
        message.obj = error;
        sendMessage(message);
    }

    public void onFinished() {
        sendEmptyMessage(ON_FINISHED);
    }

    public void onStart() {
        sendEmptyMessage(ON_START);
    }

    /**
     * A null data argument becomes onFailed when the message is handled, as decided at 40.
     */
    public void onSuccess(Object data) {
        Message message = obtainMessage();
        message.what = ON_SUCCESS;
        message.obj = data;
        sendMessage(message);

    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }
}
