/*
 * Web pay page that, when the player leaves it, sets the "result" extra to the qytx_pay_confirm
 * string.
 */
package com.pellaro.activity;

import android.content.Intent;

import com.pellaro.config.SdkConfig;

/** The pay page; leaving it returns a "result" that asks the player to confirm the payment. */
public class QytxPaywebActivity extends QytxKefuWebviewActitity {

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("result", getString(SdkConfig.getResId(this, "qytx_pay_confirm", "string")));
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // gets RESULT_CANCELED with no extra.
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }
}
