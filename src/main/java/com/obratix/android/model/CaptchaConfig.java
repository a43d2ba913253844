/*
 * Serializable, so it can travel as the EXTRA_CONFIG Intent extra.
 */
package com.obratix.android.model;

import java.io.Serializable;

/**
 * 验证码页的地址，以及随结果带回的附加信息。
 */
public class CaptchaConfig implements Serializable {

    private String url;
    private String captchaExtra;

    /**
     * A null url is still accepted; only a null config object skips page loading.
     */
    public CaptchaConfig(String url, String captchaExtra) {
        this.url = url;
        this.captchaExtra = captchaExtra;
    }

    public String getUrl() {
        return url;
    }

    public String getCaptchaExtra() {
        return captchaExtra;
    }
}
