/*
 * Base class of each channel adapter: the game calls the public methods, and a subclass supplies
 * init, login, pay and logout through the abstract hooks. Login and account switching record the
 * result listener and a logging-in flag in static fields shared by all instances. creatRoleInfo
 * and submitRoleInfo record the role id that pay later sends. pay first creates an order on the
 * channel server through MRequestManager and calls payPlatform only on state 1, while
 * loginSuccessCallBack turns a verification reply into a Bundle. If no role was reported first,
 * roleId is still null when pay reads it.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道基类：游戏调用的公共接口，渠道子类实现初始化、登录和支付。
 * 登录验证和下单请求渠道服务器（MRequestManager）。
 */
public abstract class Platform {
    /** 登录和切换账号的结果回调；渠道自己发起的重新登录（如账号失效后）也回调给它 */
    public static SQResultListener listener;
    /** 登录进行中（从发起登录到渠道服务器验证结束） */
    public static boolean isLoggingIn = false;

    protected Context context;
    protected InitBean init;
    protected SQResultListener initListener;
    /** 渠道在 pay 中生成的支付参数（JSON），随订单发给渠道服务器 */
    protected String pdata;
    /** 是否需要玩家输入充值金额，随订单发给渠道服务器 */
    protected boolean isNeedInputMoney = false;
    /** 游戏最近上报的角色ID，随订单发送并交给 payPlatform */
    protected String roleId;

    /**
     * The listener given here becomes initListener; the static listener is set only by login,
     * changeAccount and setSwitchAccountListener.
     */
    public Platform(Context context, InitBean init, SQResultListener listener) {
        this.context = context;
        this.init = init;
        this.initListener = listener;
    }

    protected abstract void initPlatform();

    protected abstract void loginPlatform(SQResultListener loginHanderListener);

    protected abstract void payPlatform(Context context, String orderId, String productName, String productDesc, String reginId, String reginName, String roleName, String roleGrade, String productId, int productCount, float unitPrice, int vipLevel, String roleId, String extrasParams, SQResultListener payBeforeCallBack);

    public abstract void logout(Context context, SQResultListener logoutHanderListener);

    public void init() {
        initPlatform();
    }

    public void login(Context context, SQResultListener loginHanderListener) {
        // Set before loginPlatform, so a subclass that answers at once already finds the static
        // listener; because it is static, a later login on another adapter replaces it.
        listener = loginHanderListener;
        isLoggingIn = true;
        loginPlatform(loginHanderListener);
    }

    /**
     * 向渠道服务器下单，拿到订单的 extras（notify_url、order_sign）后交给 payPlatform 支付。
     * 下单失败回调 204。
     */
    public void pay(final Context context, final String orderId, final String productName, final String productDesc, final String reginId, final String reginName, final String roleName, final String roleGrade, final String productId, final int productCount, final float unitPrice, final int vipLevel, final SQResultListener payBeforeCallBack) {
        // Copied now so that a role change while the order request is in flight cannot change the
        // id passed to payPlatform.
        final String payRoleId = roleId;
        HashMap<String, String> order = new HashMap<>();
        order.put("order_id", orderId);
        order.put("product_name", productName);
        order.put("product_desc", productDesc);
        order.put("regin_id", reginId);
        order.put("regin_name", reginName);
        order.put("role_id", payRoleId);
        order.put("role_name", roleName);
        order.put("role_grade", roleGrade);
        order.put("product_id", productId);
        // Numbers travel as strings: count 1, price 6.0f and vip 0 become "1", "6.0" and "0".
        order.put("product_count", String.valueOf(productCount));
        order.put("unit_price", String.valueOf(unitPrice));
        order.put("vip_level", String.valueOf(vipLevel));
        order.put("need_input_money", isNeedInputMoney ? "1" : "0");
        // Whatever a subclass has set earlier, or null if none has.
        order.put("pdata", pdata);
        // MRequestManager posts this callback to the main looper of context, so payPlatform starts
        // on that thread.
        new MRequestManager(context).orderRequst(mapToJson(order), new MRequestCallBack() {
            @Override
            public void onRequestSuccess(String json) {
                try {
                    JSONObject jobj = new JSONObject(json);
                    // getInt throws when state is missing or not a number, and that case lands in
                    // the catch as 204.
                    if (jobj.getInt("state") == 1) {
                        // data and extras are required on success; if either is absent the catch
                        // reports 204 instead of calling payPlatform.
                        String extras = jobj.getJSONObject("data").getString("extras");
                        payPlatform(context, orderId, productName, productDesc, reginId, reginName, roleName, roleGrade, productId, productCount, unitPrice, vipLevel, payRoleId, extras, payBeforeCallBack);
                    } else {
                        // Any other state reports 204 with the server's msg, or with an empty
                        // string when the reply has no msg.
                        payBeforeCallBack.onFailture(204, jobj.optString("msg"));
                    }
                } catch (JSONException e) {
                    payBeforeCallBack.onFailture(204, "下单失败");
                }
            }

            @Override
            public void onRequestError(String errorjson) {
                // Transport failures and non-2xx replies also map to 204, carrying
                // MRequestManager's error text.
                payBeforeCallBack.onFailture(204, errorjson);
            }
        }, false);
    }

    /** 切换账号：之后的登录结果回调给 loginHanderListener，登录由渠道子类发起 */
    public void changeAccount(Context context, SQResultListener loginHanderListener) {
        // Shares both statics with login, so this replaces any listener that login set; no
        // platform call is made here.
        listener = loginHanderListener;
        isLoggingIn = true;
    }

    /** 渠道自己发起的重新登录（切换账号、账号失效）的结果回调给 switchAccountListener */
    public void setSwitchAccountListener(SQResultListener switchAccountListener) {
        // Leaves isLoggingIn untouched, unlike login and changeAccount.
        listener = switchAccountListener;
    }

    public void creatRoleInfo(HashMap<String, String> roleinfoMap) {
        // A map without roleId sets roleId to null; whichever of the two role calls runs last
        // wins.
        roleId = roleinfoMap.get("roleId");
        BelvaZoCore.sendLog("创建角色 roleId=" + roleId);
    }

    public void submitRoleInfo(HashMap<String, String> roleInfoMap) {
        roleId = roleInfoMap.get("roleId");
        BelvaZoCore.sendLog("提交角色 roleId=" + roleId);
    }

    public void onResume() {
        BelvaZoCore.sendLog("onResume");
    }

    public void onStop() {
        BelvaZoCore.sendLog("onStop");
    }

    public void onDestroy() {
        BelvaZoCore.sendLog("onDestroy");
    }

    protected String mapToJson(HashMap<String, String> map) {
        // org.json builds the object from the map, so {order_id=order-1} becomes
        // {"order_id":"order-1"}; key order follows HashMap, not insertion.
        return new JSONObject(map).toString();
    }

    /**
     * 渠道服务器验证登录的回复：state 为 1 时以 data 的各项回调 onSuccess，其他 state 回调 203 和回复的 msg。
     * 无法解析的回复由调用方处理。
     */
    protected void loginSuccessCallBack(String json, SQResultListener loginHanderListener) {
        try {
            JSONObject jobj = new JSONObject(json);
            if (jobj.getInt("state") == 1) {
                Bundle bundle = new Bundle();
                // optJSONObject tolerates a missing or non-object data, which yields an empty
                // Bundle on success.
                JSONObject data = jobj.optJSONObject("data");
                if (data != null) {
                    Iterator<String> it = data.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        // Every value is stored as a string: data {"uid":"u1","age":3} gives uid
                        // "u1" and age "3", and nested objects become their JSON text.
                        bundle.putString(key, data.optString(key));
                    }
                }
                loginHanderListener.onSuccess(bundle);
            } else {
                loginHanderListener.onFailture(203, jobj.optString("msg"));
            }
        } catch (JSONException e) {
            // Unparseable replies are only logged here; loginHanderListener is not called.
            BelvaZoCore.sendLog("登录验证回复无法解析：" + json);
        }
    }
}
