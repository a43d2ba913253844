/*
 * Supplies fixed built-in SDK identity values through IConstant: a name, the flag returned by
 * isBiliSDK, an SDK version, a version, a type and a platform. Each getter returns its matching
 * final field unchanged, and all values are strings except the boolean.
 */
package com.obratix.android;

import com.obratix.android.dynamic.IConstant;

public class DefaultSdkConstant implements IConstant {
    public final String sdkName = "ObraTix";

    public final boolean biliSdk = true;
    public final String sdkVersion = "3.4.0";
    public final String version = "v0.1";

    public final String platform = "3";
    public final String type = "1";

    @Override
    public String getSDK_NAME() {
        return sdkName;
    }

    @Override
    public boolean isBiliSDK() {
        return biliSdk;
    }

    @Override
    public String getSDK_Version() {
        return sdkVersion;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getTYPE() {
        return type;
    }

    @Override
    public String getPLATFORM() {
        return platform;
    }

}
