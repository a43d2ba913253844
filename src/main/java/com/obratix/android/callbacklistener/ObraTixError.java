/*
 * Immutable code/message pair. Both values are fixed at construction.
 */
package com.obratix.android.callbacklistener;

/**
 * 回调给游戏的错误：错误码和错误信息。
 */
public class ObraTixError {
    private final int errorCode;
    private final String errorMessage;

    public ObraTixError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
