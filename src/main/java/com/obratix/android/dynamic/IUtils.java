package com.obratix.android.dynamic;

/**
 * 工具类型：默认实现为 SdkUtils，DExt.jar 中的 DUtils 可替换它。SdkInitializer 只持有实例，
 * 不调用任何成员。
 */
public interface IUtils {
}
