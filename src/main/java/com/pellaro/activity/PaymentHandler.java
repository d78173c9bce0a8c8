/*
 * Routes messages from the payment flow to the payment activity's screen methods, keyed by
 * message.what. Each code casts message.obj to the type that code carries: channel info for 6, a
 * plain string for 7 and 9, and a PayOrder for 8, 18 and 21. The activity creates one instance and
 * passes it to PayManager.setPayParams, so replies for that request arrive here. Codes not listed
 * are ignored.
 */
package com.pellaro.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pellaro.config.SdkConfig;
import com.pellaro.model.PayChannelInfo;
import com.pellaro.model.PayOrder;

class PaymentHandler extends Handler {

    /**
     * Strong reference, held for as long as this handler lives.
     */
    final QytxPaymentActivity activity;

    PaymentHandler(QytxPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 6:
                PayChannelInfo info = (PayChannelInfo) message.obj;
                this.activity.showPayInfo(info);
                break;
            case 7:
                String result = (String) message.obj;
                this.activity.showpayMsg(result);
                // Tells the host the screen is closing before it finishes, so the host hears of it
                // even though no result dialog is shown.
                this.activity.sendCloseMessage("close");
                this.activity.finish();
                break;
            case 8:
                PayOrder payOrder = (PayOrder) message.obj;
                this.activity.openPayWeb(10, payOrder.getPayUrl());
                break;
            case 9:
                String redirectUrl = (String) message.obj;
                // Any string containing "http" anywhere is treated as a link to open. Otherwise
                // the configured recharge URL is used when set, and the text is shown in the
                // result dialog only when it is not.
                if (redirectUrl.contains("http")) {
                    this.activity.openUrl(redirectUrl);
                    this.activity.sendCloseMessage("close");
                    this.activity.finish();
                } else {
                    if (!TextUtils.isEmpty(SdkConfig.rechargeUrl)) {
                        this.activity.sendCloseMessage("close");
                        this.activity.openUrl(SdkConfig.rechargeUrl);
                        this.activity.finish();
                    } else {
                        this.activity.showResultDialog(redirectUrl);
                    }
                }
                break;
            case 18:
                PayOrder resultOrder = (PayOrder) message.obj;
                this.activity.showResultDialog(resultOrder.getMessage());
                break;
            case 21:
                PayOrder redirectOrder = (PayOrder) message.obj;
                this.activity.handleRedirect(redirectOrder);
                break;
        }
    }
}
