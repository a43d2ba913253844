/*
 * Stores pending PayPal orders as Gson JSON strings in a private SharedPreferences file. Each
 * entry is keyed by recharge order number. Every method except init reads the preferences field,
 * so init must run first.
 */
package com.obratix.android.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.obratix.android.model.PaypalOrderInfo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 尚未完成的 PayPal 订单，按充值订单号存在 SharedPreferences 中，应用重启后仍在。
 * 使用前由 HelperManager.init 传入 Context。
 */
public class PaypalOrderHelper {

    /**
     * Created eagerly, so it exists before init but holds no preferences until then.
     */
    public static final PaypalOrderHelper instance = new PaypalOrderHelper();

    private SharedPreferences preferences;

    public void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("obratix_paypal_orders", Context.MODE_PRIVATE);
    }

    public void saveOrder(PaypalOrderInfo order) {
        // Saving an order number that is already stored overwrites its entry. commit writes
        // synchronously.
        preferences.edit().putString(order.getOrderNo(), new Gson().toJson(order)).commit();
    }

    public void removeOrder(PaypalOrderInfo order) {
        // Only the order number is used, so any instance with the same number removes the entry.
        preferences.edit().remove(order.getOrderNo()).commit();
    }

    public List<PaypalOrderInfo> getOrders() {
        List<PaypalOrderInfo> orders = new ArrayList<PaypalOrderInfo>();
        // Every value in this file is assumed to be a JSON string. The iteration order of the
        // returned list is not defined.
        for (Object json : preferences.getAll().values()) {
            orders.add(new Gson().fromJson((String) json, PaypalOrderInfo.class));
        }
        return orders;
    }
}
