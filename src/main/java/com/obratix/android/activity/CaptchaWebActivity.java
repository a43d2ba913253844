/*
 * Shows a captcha page in a full-screen WebView and exposes a CaptchaJSBridge to its JavaScript.
 * The bridge receives the Intent extras and the listener; the back key is routed through the same
 * bridge.
 */
package com.obratix.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.obratix.android.model.CaptchaConfig;

/**
 * 验证码页：在 WebView 中打开 CaptchaConfig 的地址，页面通过 JS 接口 JS_NAME（CaptchaJSBridge）
 * 返回结果。普通模式下以 3002 结束并带回结果；CAPTCHA_PUBLIC 模式下结果交给 setOnBackListener
 * 设置的监听器，页面保持打开。
 */
public class CaptchaWebActivity extends Activity {

    public static final String CAPTCHA_PUBLIC = "captcha_public";
    public static final String EXTRA_CONFIG = "captcha_config";
    public static final String EXTRA_MODE = "captcha_mode";
    public static final String EXTRA_TYPE = "captcha_type";
    public static final String JS_NAME = "obratix";

    /**
     * This field is static, so every instance shares it. Set it before the activity starts,
     * because onCreate copies its current value into the bridge.
     */
    private static CaptchaJSBridge.OnBackListener backListener;

    private CaptchaJSBridge jsBridge;

    public static void setOnBackListener(CaptchaJSBridge.OnBackListener listener) {
        backListener = listener;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CaptchaConfig config = (CaptchaConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        String mode = getIntent().getStringExtra(EXTRA_MODE);
        // If an extra is missing, config is null, mode is null and type is 0.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        jsBridge = new CaptchaJSBridge(this, type, config, mode, backListener);
        webView.addJavascriptInterface(jsBridge, JS_NAME);
        setContentView(webView);
        // With no config the page stays blank, but the bridge is still installed.
        if (config != null) {
            webView.loadUrl(config.getUrl());
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so leaving the page depends on what the bridge does
        // with an empty result.
        jsBridge.goBackWithResult("");
    }
}
