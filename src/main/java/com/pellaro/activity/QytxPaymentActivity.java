/*
 * Runs the payment screen. onCreate reads the order from the "pay_info" intent extra, wires the
 * views, then calls submitDefaultPay, which gives the order fields and this activity's
 * PaymentHandler to PayManager and asks it for channels. Replies come back through that handler.
 * It fills the channel grid through showPayInfo, opens the web payment activity through openPayWeb
 * or handleRedirect, or shows showResultDialog. The web activity returns under request code 10 and
 * feeds the same dialog. Each exit that calls sendCloseMessage reports a status string to the host
 * through QYTXApi.handler.
 */
package com.pellaro.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellaro.adapter.PayAdapter;
import com.pellaro.common.QYTXApi;
import com.pellaro.config.SdkConfig;
import com.pellaro.model.PayChannelInfo;
import com.pellaro.model.PayOrder;
import com.pellaro.model.PayResp;
import com.pellaro.model.PaymentInfo;
import com.pellaro.sdk.PayManager;
import com.pellaro.view.ResultDialog;

import java.util.ArrayList;
import java.util.List;

public class QytxPaymentActivity extends QytxBaseActivity {

    public String appKey = "";
    public String agent = "";
    public String serverId = "";
    public String billNo = "";
    public String amount = "";
    public String extraInfo = "";
    public String subject = "";
    public String uid = "";
    public String isTest = "";
    public String payFlag = "";
    public String payChannel = "";
    public String orderState = "";
    /**
     * Parcel read from the launching intent. Most fields above are copied out of it in
     * loadPaymentInfo.
     */
    public PaymentInfo paymentInfo;

    private ImageView backImage;
    private TextView usernameText;
    private TextView amountText;
    private TextView qqText;
    private TextView phoneText;
    private Button kefuButton;
    private GridView cardGrid;
    private Button ptbButton;
    private TextView flatPayMoneyText;

    private Boolean qqLabelShort = true;
    /**
     * Starts as an empty list so the adapter built in initViews has something to count, then is
     * replaced by the channel list in showPayInfo.
     */
    List payList;
    private PayAdapter payAdapter;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String roleTag;

    /**
     * Keeps a single web payment activity open at a time. openPayWeb clears it, and only a
     * request-code-10 result with data sets it back.
     */
    private Boolean webOpenable = true;
    /**
     * Built at field init with this activity, so each screen instance has its own handler for
     * PayManager replies.
     */
    private Handler handler = new PaymentHandler(this);
    ResultDialog resultDialog;

    /**
     * Same parameters as submitPayWithCheck, but finishes with payDirectly instead of
     * payByChannel.
     */
    private void submitPay(String payNo, String payTag) {
        PayManager.getInstance().setPayParams(this,
                appId, appKey, agent, billNo, uid,
                amount, payNo, payTag,
                serverId, extraInfo, subject,
                isTest, roleName, roleLevel,
                roleTag, roleId, "",
                handler);
        PayManager.getInstance().payDirectly();
    }

    private void initViews() {
        backImage = findViewById(SdkConfig.getResId(this, "qy_backiv", "id"));
        usernameText = findViewById(SdkConfig.getResId(this, "usernametv", "id"));
        amountText = findViewById(SdkConfig.getResId(this, "tvamount", "id"));
        qqText = findViewById(SdkConfig.getResId(this, "tvqq", "id"));
        phoneText = findViewById(SdkConfig.getResId(this, "tviphone", "id"));
        kefuButton = findViewById(SdkConfig.getResId(this, "qy_lxkf", "id"));
        // Opens the "url" entry of SdkConfig.serviceContact in the in-app web view. An empty or
        // null URL does nothing.
        kefuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = (String)SdkConfig.serviceContact.get("url");
                openKefuWebview(url);
            }
        });
        cardGrid = findViewById(SdkConfig.getResId(this, "cardgrid", "id"));
        payAdapter = new PayAdapter(this, payList);
        cardGrid.setAdapter(payAdapter);
        cardGrid.setOnItemClickListener(new GridItemClickListener(this));
        // Closing through this image reports CANCEL to QYTXApi.mListener and sends no close
        // message to QYTXApi.handler.
        backImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QytxPaymentActivity.this.finish();
                QYTXApi.mListener.PayCallback(new PayResp(PayResp.CANCEL));
            }
        });
        ptbButton = findViewById(SdkConfig.getResId(this, "btptb", "id"));
        ptbButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                submitDefaultPay();
            }
        });
        flatPayMoneyText = findViewById(SdkConfig.getResId(this,"qyflatpaymoney", "id"));
    }

    /**
     * Sends the chosen channel number and tag with the current order, then asks PayManager to pay
     * through that channel.
     */
    final void submitPayWithCheck(String payNo, String payTag) {
        PayManager.getInstance().setPayParams(this, 
                appId, appKey, agent, billNo, uid,
                amount, payNo, payTag,
                serverId, extraInfo, subject,
                isTest, roleName, roleLevel,
                roleTag, roleId, "", handler);
        PayManager.getInstance().payByChannel();
    }

    /**
     * Fixed payNo "5" with an empty tag. It asks PayManager to load the channel list, which
     * reaches showPayInfo through message 6.
     */
    private void submitDefaultPay() {
        PayManager.getInstance().setPayParams(this,
                appId, appKey, agent, billNo, uid,
                amount, "5", "",
                serverId, extraInfo, subject,
                isTest, roleName, roleLevel,
                roleTag, roleId, "",
                handler);
        PayManager.getInstance().loadPayChannels();
    }

    /**
     * Must run before initViews, because payList is created here and handed to the adapter there.
     */
    public void loadPaymentInfo() {
        if (getIntent() != null) {
            paymentInfo = getIntent().getParcelableExtra("pay_info");
            appId = paymentInfo.getAppid();
            appKey = paymentInfo.getAppKey();
            agent = paymentInfo.getAgent();
            serverId = paymentInfo.getServerid();
            billNo = paymentInfo.getBillno();
            amount = paymentInfo.getAmount();
            extraInfo = paymentInfo.getExtrainfo();
            subject = paymentInfo.getSubject();
            uid = paymentInfo.getUid();
            payChannel = "0";
            // A null or empty uid from the caller falls back to the signed-in SdkConfig.userId.
            if (uid == null || uid.equals("")) {
                uid = SdkConfig.userId;
            }
            isTest = paymentInfo.getIstest();
            roleName = paymentInfo.getRolename();
            roleLevel = paymentInfo.getRolelevel();
            roleId = paymentInfo.getRoleid();
            payList = new ArrayList();
        }
    }

    /**
     * For example, openPayWeb(10, url) starts QytxPaywebActivity with extras url and type=10 and
     * waits for its result under code 10. A second call before that result arrives does nothing.
     */
    public void openPayWeb(int requestCode, String url) {
        if (webOpenable) {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.putExtra("type", requestCode);
            intent.setClass(this, QytxPaywebActivity.class);
            startActivityForResult(intent, requestCode);
            webOpenable = false;
        }
    }

    /**
     * Builds the report link as the report URL plus query fields. For money "6" and order id "A1",
     * it yields reportUrl?mz=6&md5=…&uid=<uid>&oid=A1&spid=…. The link then opens in the web
     * payment activity under code 10.
     */
    public void handleRedirect(PayOrder redirectEntity) {
        String money = redirectEntity.getMoney();
        String oid = redirectEntity.getOrderId();
        String spid = redirectEntity.getSpid();
        String md5 = redirectEntity.getMd5();
        String reportUrl = redirectEntity.getReportUrl() + "?mz=" + money + "&md5=" + md5 + "&uid=" + uid + "&oid=" + oid + "&spid=" + spid;
        redirectEntity.getVerifyUrl();
        openPayWeb(10, reportUrl);
    }

    /**
     * Replaces the adapter with one over the new channel list and refreshes the labels. The
     * displayed name falls back to the user id when the user name is null or empty.
     */
    public void showPayInfo(PayChannelInfo payInfo) {
        try {
            payList = payInfo.getChannels();
            payAdapter = new PayAdapter(this, payList);
            payAdapter.notifyDataSetChanged();
            cardGrid.setAdapter(payAdapter);

            amountText.setText(amount);
            if (qqLabelShort) {
                qqText.setText("客服QQ：" + SdkConfig.serviceContact.get("qq"));
            } else {
                qqText.setText("客服   QQ：" + SdkConfig.serviceContact.get("qq"));
            }
            phoneText.setText("客服电话：" + SdkConfig.serviceContact.get("phone"));
            String username = SdkConfig.userName;
            if (username == null || username.equals("")) {
                username = SdkConfig.userId;
            }
            usernameText.setText(username + "");
            flatPayMoneyText.setText(payInfo.getPlatformBalance() + "");
            // The recharge button stays visible only when a recharge URL is configured.
            if (TextUtils.isEmpty(SdkConfig.rechargeUrl)) {
                ptbButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the first call creates and shows a dialog. Later calls return without effect while
     * resultDialog is set. The dialog cannot be cancelled, so it closes only through its callback.
     */
    public void showResultDialog(String result) {
        int myStyle = getResources().getIdentifier("qytx_MyDialog", "style", getPackageName());
        if (resultDialog == null) {
            resultDialog = new ResultDialog(this, myStyle, result, new ResultDialog.ResultDialogCallBack() {
                @Override
                public void showPayResult(String result) {
                    // Maps the dialog's answer to a close status. "success" becomes "ptb" when
                    // SdkConfig.payRecords is null or empty and "success" otherwise. "failed"
                    // stays "failed", and any other value becomes "unknow". In each case the
                    // screen then finishes.
                    if (result.equals("success")) {
                        SdkConfig.paying = true;
                        if (SdkConfig.payRecords == null || SdkConfig.payRecords.size() < 1) {
                            sendCloseMessage("ptb");
                        } else {
                            sendCloseMessage("success");
                        }
                    } else if (result.equals("failed")) {
                        sendCloseMessage("failed");
                    } else {
                        sendCloseMessage("unknow");
                    }
                    QytxPaymentActivity.this.finish();
                }
            });
            if (null != resultDialog) {
                resultDialog.setCancelable(false);
                resultDialog.show();
            }
        } else {
            return;
        }
    }

    /**
     * Posts message code 2 with the status string as obj to the host handler. SdkConfig.paying is
     * cleared just before the post.
     */
    public void sendCloseMessage(String message) {
        Message msg = new Message();
        msg.obj = message;
        msg.what = 2;
        SdkConfig.paying = false;
        QYTXApi.handler.sendMessage(msg);
    }

    /**
     * Hands a non-empty URL to whatever app handles ACTION_VIEW. An empty or null URL is ignored.
     */
    public void openUrl(String url) {
        if (TextUtils.isEmpty(url)){
            return;
        }else {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            startActivity(intent);
        }
    }

    public void openKefuWebview(String url) {
        if (TextUtils.isEmpty(url)){
            return;
        }
        try{
            Intent intent = new Intent();
            intent.putExtra("url",url);
            intent.setClass(this,QytxKefuWebviewActitity.class);
            startActivity(intent);
        }catch (Exception e){};
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the returning activity gives no data, webOpenable is not reset, so later openPayWeb
        // calls do nothing.
        if (data == null) {
            return;
        } else {
            if (requestCode == 10) {
                webOpenable = true;
                String result = data.getStringExtra("result");
                showResultDialog(result);
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the order data must load before the views bind payList, and the views
        // must exist before channel replies reach showPayInfo.
        setContentView(SdkConfig.getResId(this, "qytx_py", "layout"));
        loadPaymentInfo();
        initViews();
        submitDefaultPay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports "close" to the host, then lets the default key handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendCloseMessage("close");
        }
        return super.onKeyDown(keyCode, event);
    }

}
