package com.obratix.android.dynamic;

/**
 * SDK 常量接口：默认实现为 DefaultSdkConstant，DExt.jar 中的 DConstant 可替换它。
 */
public interface IConstant {

    String getSDK_NAME();

    boolean isBiliSDK();

    String getSDK_Version();

    String getVersion();

    String getTYPE();

    String getPLATFORM();
}
