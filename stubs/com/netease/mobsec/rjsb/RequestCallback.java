/*
 * Stand-in: the token callback type that the game hands to watchman (part of the vendor's
 * library, which can't be had). Only the method the GuardCore stand-in calls.
 */
package com.netease.mobsec.rjsb;

public interface RequestCallback {

    /**
     * 收到token时回调
     *
     * @param token 计算出的token
     */
    void onResult(String token);
}
