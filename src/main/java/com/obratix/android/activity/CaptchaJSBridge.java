/*
 * Turns captcha results sent by JavaScript in a web page into either a listener callback or an
 * activity result. Script calls finishWithResult with a JSON string, or goBackWithResult to
 * cancel, and both go through finishCaptcha. In public captcha mode finishCaptcha passes the model
 * and raw JSON to backListener; otherwise it packs a result code, the JSON and the model into an
 * Intent and finishes the activity. Result codes are "-1" for empty or cancelled, "0" for failure
 * or unparsable JSON, and "1" for success.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchaConfig;

import org.json.JSONObject;

public class CaptchaJSBridge {
    public static final String TYPE_JS = "type_js";
    public static final String TYPE_JSON = "type_json";
    public static final String CAPTCH_MODEL = "capthc_model";
    /**
     * Result code given to setResult, so the caller's onActivityResult can recognise a bridge
     * result.
     */
    public static final int JSBRIDGE_FINISH = 3002;
    private final String tag = "CaptchaJSBridge";
    private int type;
    private Activity activity;
    private CaptchaConfig config;
    private String captchaMode;
    private OnBackListener backListener;

    public CaptchaJSBridge(Activity activity, int type, CaptchaConfig config, String captchaMode, OnBackListener backListener) {
        this.activity = activity;
        this.type = type;
        this.config = config;
        this.captchaMode = captchaMode;
        this.backListener = backListener;
    }

    //弹窗关闭结果返回这里
    @JavascriptInterface
    public void finishWithResult(String json) {
        // Null, empty or "{}" input counts as a cancel and reports "-1" with no model.
        if (TextUtils.isEmpty(json)) {
            finishCaptcha(activity, "-1", null, json);
            return;
        } else if (TextUtils.equals(json, "{}")) {
            finishCaptcha(activity, "-1", null, json);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt yields 0 for a missing key, so a missing status is reported as failure "0". A
            // status other than 0 or 1 makes no call at all.
            int status = jsonObject.optInt("status");
            int captcha_type = jsonObject.optInt("captcha_type");
            String challenge = "";
            String validate = "";
            String seccode = "";
            String userid = "";
            String captcha = "";
            String token = "";
            // Type 2 carries captcha and token, and type 1 carries challenge, validate, seccode
            // and userid. Any other type leaves every field as an empty string.
            if (2 == captcha_type) {
                captcha = jsonObject.optString("captcha");
                token = jsonObject.optString("token");
            } else if (1 == captcha_type) {
                challenge = jsonObject.optString("challenge");
                validate = jsonObject.optString("validate");
                seccode = jsonObject.optString("seccode");
                userid = jsonObject.optString("userid");
            }
            // The type number becomes a string, for example 2 becomes "2".
            CaptchModel captchModel = new CaptchModel(captcha_type + "",
                    token, captcha,
                    challenge, validate, seccode, userid,
                    config != null ? config.getCaptchaExtra() : "");
            //回调结果
            if (status == 0) {
                finishCaptcha(activity, "0", null, json);
            } else if (status == 1) {
                finishCaptcha(activity, "1", captchModel, json);
            }
        } catch (Throwable e) {
            // Malformed JSON is reported as failure "0", never as a cancel.
            finishCaptcha(activity, "0", null, json);
        }
    }

    private void finishCaptcha(Activity activity, String type, CaptchModel model, String js) {
        // A null captchaMode does not match, so it takes the Intent path.
        if (TextUtils.equals(CaptchaWebActivity.CAPTCHA_PUBLIC, captchaMode)) {
            backListener.onClick(model, js);
        } else {
            Intent intent = new Intent();
            intent.putExtra(TYPE_JS, type);
            intent.putExtra(TYPE_JSON, js);
            intent.putExtra(CAPTCH_MODEL, model);
            activity.setResult(JSBRIDGE_FINISH, intent);
            activity.finish();
        }
    }

    @JavascriptInterface
    public void goBackWithResult(String result) {
        // The result argument is ignored, and the JSON extra is sent empty.
        finishCaptcha(activity, "-1", null, "");
    }

    public void makeToast(final String text) {
        // Posts to the UI thread because the toast must be shown there, even when this is called
        // from another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    public interface OnBackListener {
        void onClick(CaptchModel model, String json);
    }
}
