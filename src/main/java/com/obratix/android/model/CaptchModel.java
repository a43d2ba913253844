/*
 * Serializable captcha result that SdkApi turns into form fields. Some fields are sent under
 * different names.
 */
package com.obratix.android.model;

import java.io.Serializable;

/**
 * 验证码页返回的结果，登录请求时随参数提交。type 2 带 token、captcha，type 1 带 challenge、
 * validate、seccode、userid。
 */
public class CaptchModel implements Serializable {

    public String captcha_type;
    public String token;
    public String captcha;
    public String challenge;
    public String validate;
    public String seccode;
    public String userid;
    /**
     * Sent as captcha_extra. Null fields are dropped from the form by SdkApi.post.
     */
    public String captcha_extra;

    /**
     * The argument order matters. For example, token is sent as captcha_token and userid as
     * captcha_userid.
     */
    public CaptchModel(String captcha_type, String token, String captcha, String challenge,
                       String validate, String seccode, String userid, String captcha_extra) {
        this.captcha_type = captcha_type;
        this.token = token;
        this.captcha = captcha;
        this.challenge = challenge;
        this.validate = validate;
        this.seccode = seccode;
        this.userid = userid;
        this.captcha_extra = captcha_extra;
    }
}
