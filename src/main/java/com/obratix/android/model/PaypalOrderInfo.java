/*
 * Serializable record. Gson stores it in PaypalOrderHelper, and the order number is the key.
 */
package com.obratix.android.model;

import java.io.Serializable;

/**
 * 待查询的 PayPal 订单：充值订单号、PayPal 支付 ID 与查询所用的服务器地址。
 */
public class PaypalOrderInfo implements Serializable {

    private String orderNo;
    private String paymentId;
    /**
     * Stays null until setHost is called. queryPaypalOrder falls back to the default server when
     * the host is null or empty.
     */
    private String host;

    public PaypalOrderInfo(String orderNo, String paymentId) {
        this.orderNo = orderNo;
        this.paymentId = paymentId;
    }

    /**
     * Set separately because the constructor takes only the two identifiers.
     */
    public void setHost(String host) {
        this.host = host;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getHost() {
        return host;
    }
}
