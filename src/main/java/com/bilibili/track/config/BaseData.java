/*
 * Generic wrapper for a reply whose payload sits in its data field; getData returns null if the
 * reply had none.
 */
package com.bilibili.track.config;

/**
 * 采集端应答 {"code":0,"data":{...}}，只取 data。
 */
public class BaseData<T> {
    private T data;

    public T getData() {
        return data;
    }
}
