package com.obratix.android.api;

/**
 * 鉴权实现类型：默认实现为 LocalAuthApi，DExt.jar 中的 DBSGameSdkAuthApi 可替换它。
 * SdkInitializer 只持有实例，不调用任何成员。
 */
public interface AuthApi {
}
