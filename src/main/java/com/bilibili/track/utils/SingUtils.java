/*
 * Computes the HMAC-SHA256 of a string's UTF-8 bytes with a key fixed in the class and returns it
 * as lowercase hex. Any exception, including one from a null content, yields an empty string.
 */
package com.bilibili.track.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 上报签名：请求体原文的 HMAC-SHA256（十六进制小写），放在 L-Sign 头里，采集端用同一密钥校验。
 */
public class SingUtils {
    private static final String SIGN_KEY = "bilibili-track-sdk-sign";

    public static String signAlgorithm(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] bytes = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff makes a negative byte such as -1 print as "ff" instead of
                // carrying a sign; the 32 bytes give a 64-character string.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
