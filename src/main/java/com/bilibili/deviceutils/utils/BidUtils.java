/*
 * Derives a device id by joining three strings with "|" and taking the MD5 of their UTF-8 bytes as
 * 32 lowercase hex characters; md5Hex is package-private and is also used by ApkSignatureUtil.
 */
package com.bilibili.deviceutils.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * bid：由 imei、mac、android id 按此顺序拼接后取 MD5 得到的设备 id
 */
public class BidUtils {
    private static BidUtils instance;

    public static synchronized BidUtils getInstance() {
        if (instance == null) {
            instance = new BidUtils();
        }
        return instance;
    }

    public String getBid(String imei, String mac, String androidId) {
        // Null arguments become the text "null" through concatenation, so (null, m, a) hashes
        // "null|m|a".
        String source = imei + "|" + mac + "|" + androidId;
        return md5Hex(source.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * 十六进制小写的 MD5，失败时返回 ""
     */
    static String md5Hex(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits and prints a negative byte as unsigned (-1
                // becomes ff), so a digest always gives 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
