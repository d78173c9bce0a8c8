/*
 * Outcome string handed to the game's listener, such as CANCEL, "success" or "failed".
 */
package com.pellaro.model;

public class PayResp {
    public static final String CANCEL = "cancel";

    private final String result;

    public PayResp(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
