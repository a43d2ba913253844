/*
 * Fingerprints the running app's signing certificate by reading the package's signatures and
 * hashing the first with BidUtils.md5Hex; any failure yields an empty string.
 */
package com.bilibili.deviceutils.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * 应用签名
 */
public class ApkSignatureUtil {

    /**
     * 当前应用第一个签名证书的 MD5，小写十六进制；读取不到时返回 ""
     */
    public static String getSign(Context context) {
        try {
            // Any exception here, including a package that cannot be found, is turned into an
            // empty result by the catch.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = pi.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed; any further signers do not affect the value.
            return BidUtils.md5Hex(signatures[0].toByteArray());
        } catch (Exception e) {
            return "";
        }
    }
}
