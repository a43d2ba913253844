package com.bilibili.deviceutils.interfaces;

import java.util.Map;

/**
 * 设备信息回调。tag 区分不同的请求，同一 tag 只保留最后注册的回调。
 */
public abstract class BilibiliDeviceCallBack {
    private int tag;

    public BilibiliDeviceCallBack(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    /**
     * @param code 结果码，成功为 "C0000"
     * @param map  设备信息 key -> 值
     */
    public abstract void success(String code, Map<String, String> map);

    /**
     * @param code    错误码，例如 "C0001"
     * @param message 错误信息
     */
    public abstract void error(String code, String message);
}
