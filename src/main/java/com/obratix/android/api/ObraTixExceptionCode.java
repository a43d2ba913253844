/*
 * Carries a server-side error: the numeric code and the message, plus the reply's data object as
 * newConfig.
 */
package com.obratix.android.api;

import org.json.JSONObject;

/**
 * 服务器返回的错误：mCode 为服务器的 code，newConfig 为错误回复中附带的 data（没有时为 null）。
 */
public class ObraTixExceptionCode extends Exception {

    public int mCode;
    public JSONObject newConfig;
    private String errorMessage;

    public ObraTixExceptionCode(int code, String message, JSONObject newConfig) {
        // The Exception message joins both parts, for example code 7 with "busy" gives "7: busy".
        super(code + ": " + message);
        this.mCode = code;
        this.errorMessage = message;
        this.newConfig = newConfig;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
