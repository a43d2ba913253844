package com.obratix.android.utils;

import com.obratix.android.dynamic.IUtils;

/**
 * IUtils 的本地默认实现，在未加载 DExt.jar 时保留。
 */
public class SdkUtils implements IUtils {
}
