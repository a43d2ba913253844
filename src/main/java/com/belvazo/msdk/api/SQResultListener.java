package com.belvazo.msdk.api;

import android.os.Bundle;

/**
 * 回调给游戏的结果：成功带数据，失败带错误码和信息。
 */
public interface SQResultListener {

    void onSuccess(Bundle bundle);

    void onFailture(int code, String msg);
}
