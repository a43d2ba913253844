package com.obratix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchaConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptchaWebActivityTest {
    private static final String PASSED = "{\"status\":1,\"captcha_type\":2,\"captcha\":\"c1\",\"token\":\"t1\"}";

    private CaptchaWebActivity activity;

    private CaptchaJSBridge open(String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptchaWebActivity.class)
                .putExtra(CaptchaWebActivity.EXTRA_CONFIG, new CaptchaConfig("http://127.0.0.1/captcha", "extra-1"))
                .putExtra(CaptchaWebActivity.EXTRA_MODE, mode);
        activity = Robolectric.buildActivity(CaptchaWebActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/captcha", shadowOf(webView).getLastLoadedUrl());
        return (CaptchaJSBridge) shadowOf(webView).getJavascriptInterface(CaptchaWebActivity.JS_NAME);
    }

    @Test
    public void passedCaptchaEndsWith3002AndModel() {
        open(null).finishWithResult(PASSED);
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(CaptchaJSBridge.JSBRIDGE_FINISH, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("1", result.getStringExtra(CaptchaJSBridge.TYPE_JS));
        CaptchModel model = (CaptchModel) result.getSerializableExtra(CaptchaJSBridge.CAPTCH_MODEL);
        assertEquals("2", model.captcha_type);
        assertEquals("t1", model.token);
        assertEquals("c1", model.captcha);
        assertEquals("extra-1", model.captcha_extra);
    }

    @Test
    public void emptyPayloadOrBackCancels() {
        open(null).finishWithResult("{}");
        assertEquals("-1", shadowOf(activity).getResultIntent().getStringExtra(CaptchaJSBridge.TYPE_JS));
        assertNull(shadowOf(activity).getResultIntent().getSerializableExtra(CaptchaJSBridge.CAPTCH_MODEL));
        open(null);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("-1", shadowOf(activity).getResultIntent().getStringExtra(CaptchaJSBridge.TYPE_JS));
    }

    @Test
    public void publicModeCallsListenerAndStaysOpen() {
        final List<Object> got = new ArrayList<>();
        CaptchaWebActivity.setOnBackListener((model, json) -> {
            got.add(model);
            got.add(json);
        });
        open(CaptchaWebActivity.CAPTCHA_PUBLIC).finishWithResult(PASSED);
        assertFalse(activity.isFinishing());
        assertEquals("t1", ((CaptchModel) got.get(0)).token);
        assertEquals(PASSED, got.get(1));
    }
}
