package com.obratix.android.api;

/**
 * AuthApi 的本地默认实现，在未加载 DExt.jar 时保留；登录请求由 request.SdkApi 发出。
 */
public class LocalAuthApi implements AuthApi {
}
