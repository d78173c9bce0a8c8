/*
 * Starts the checkout screen for a game payment and later delivers its outcome. pay stores the
 * listener statically and sends the PaymentInfo as the "pay_info" extra; a message with what 2
 * posted to the main-looper handler becomes a PayResp for that listener.
 */
package com.pellaro.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pellaro.activity.QytxPaymentActivity;
import com.pellaro.model.PayResp;
import com.pellaro.model.PaymentInfo;

/** The game's entry to the checkout. Outcomes come back to the game's listener on the main thread. */
public class QYTXApi {

    /**
     * Only the latest listener is kept, so a second pay call replaces the first.
     */
    public static PayListener mListener;

    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                mListener.PayCallback(new PayResp((String) msg.obj));
            }
        }
    };

    public static void pay(Activity activity, PaymentInfo paymentInfo, PayListener listener) {
        mListener = listener;
        Intent intent = new Intent(activity, QytxPaymentActivity.class);
        intent.putExtra("pay_info", paymentInfo);
        activity.startActivity(intent);
    }

    public interface PayListener {
        void PayCallback(PayResp resp);
    }
}
