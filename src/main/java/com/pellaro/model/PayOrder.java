/*
 * Read-only view over an order answer from the pay server. Every getter uses optString, so a
 * missing key gives an empty string instead of throwing; PayManager relies on an empty order id to
 * leave the order out of the pay records.
 */
package com.pellaro.model;

import org.json.JSONObject;

public class PayOrder {
    private final JSONObject answer;

    public PayOrder(JSONObject answer) {
        this.answer = answer;
    }

    public String getOrderId() {
        return answer.optString("orderId");
    }

    public String getPayUrl() {
        return answer.optString("payUrl");
    }

    public String getMessage() {
        return answer.optString("message");
    }

    public String getMoney() {
        return answer.optString("money");
    }

    public String getSpid() {
        return answer.optString("spid");
    }

    public String getMd5() {
        return answer.optString("md5");
    }

    public String getReportUrl() {
        return answer.optString("reportUrl");
    }

    public String getVerifyUrl() {
        return answer.optString("verifyUrl");
    }
}
