/*
 * Dialog showing a message with two buttons; either tap dismisses it and reports "success" for the
 * paid button or "failed" for the other to the callback. Layout and view ids are looked up by
 * name, so the app must define qytx_result_dialog, qytx_result_msg, qytx_paid and qytx_failed.
 */
package com.pellaro.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pellaro.config.SdkConfig;

/** Asks the player whether the payment went through and hands the answer to the callback. */
public class ResultDialog extends Dialog implements View.OnClickListener {

    private final ResultDialogCallBack callBack;
    /**
     * Kept so onClick can tell the paid button from the failed one by id.
     */
    private final int paidId;

    public ResultDialog(Context context, int theme, String message, ResultDialogCallBack callBack) {
        super(context, theme);
        this.callBack = callBack;
        setContentView(SdkConfig.getResId(context, "qytx_result_dialog", "layout"));
        ((TextView) findViewById(SdkConfig.getResId(context, "qytx_result_msg", "id"))).setText(message);
        paidId = SdkConfig.getResId(context, "qytx_paid", "id");
        findViewById(paidId).setOnClickListener(this);
        findViewById(SdkConfig.getResId(context, "qytx_failed", "id")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        callBack.showPayResult(view.getId() == paidId ? "success" : "failed");
    }

    public interface ResultDialogCallBack {
        void showPayResult(String result);
    }
}
