/*
 * Talks to the pay server for the checkout. setPayParams encodes all order fields into one form
 * body and remembers the server base address and the reply handler; loadPayChannels, payByChannel
 * and payDirectly then POST that body to base plus "channels", "pay" or "order" on a new thread.
 * The answer's "what" code becomes Message.what, and read builds its obj: a PayChannelInfo for 6,
 * a PayOrder for 8, 18 and 21, otherwise the "msg" string. Any failure becomes what 7.
 * setPayParams must run before any request.
 */
package com.pellaro.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pellaro.config.SdkConfig;
import com.pellaro.model.PayChannel;
import com.pellaro.model.PayChannelInfo;
import com.pellaro.model.PayOrder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Posts the last setPayParams to the pay server on a background thread; the handler gets the answer. */
public class PayManager {

    private static PayManager instance;

    private String server;
    private String form;
    private Handler handler;

    /**
     * Synchronized so two first calls from different threads still share one instance.
     */
    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void setPayParams(Context context, String appId, String appKey, String agent,
                             String billNo, String uid, String amount, String payNo, String payTag,
                             String serverId, String extraInfo, String subject, String isTest,
                             String roleName, String roleLevel, String roleTag, String roleId,
                             String other, Handler handler) {
        // names and values are parallel arrays, where names[i] is the form key for values[i], so
        // both must keep the same order and length; a null value is sent as an empty string, not
        // as the text "null".
        String[] names = {"appId", "appKey", "agent", "billNo", "uid", "amount", "payNo", "payTag",
                "serverId", "extraInfo", "subject", "isTest", "roleName", "roleLevel", "roleTag", "roleId", "other"};
        String[] values = {appId, appKey, agent, billNo, uid, amount, payNo, payTag, serverId,
                extraInfo, subject, isTest, roleName, roleLevel, roleTag, roleId, other};
        Uri.Builder builder = new Uri.Builder();
        for (int i = 0; i < values.length; i++) {
            builder.appendQueryParameter(names[i], values[i] == null ? "" : values[i]);
        }
        // getEncodedQuery gives the percent-encoded pairs joined by &, e.g.
        // appId=game1&appKey=&agent=&billNo=B1&..., which is written as the POST body.
        this.form = builder.build().getEncodedQuery();
        // Path names are appended straight onto this base address, so the qytx_pay_server string
        // needs a trailing slash.
        this.server = context.getString(SdkConfig.getResId(context, "qytx_pay_server", "string"));
        this.handler = handler;
    }

    public void loadPayChannels() {
        post("channels");
    }

    public void payByChannel() {
        post("pay");
    }

    public void payDirectly() {
        post("order");
    }

    private void post(String path) {
        // Copies the fields into locals before the thread starts, so a later setPayParams cannot
        // change a request already under way.
        String url = server + path;
        String body = form;
        Handler target = handler;
        // Each call starts its own thread, so answers to overlapping requests reach the handler in
        // whatever order they finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // 5 s to connect and 10 s per read; a timeout throws and ends as what 7.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(10000);
                    // With doOutput set, getOutputStream turns the request into a POST.
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // whole body; an empty body makes next() throw, which also ends as what 7.
                    JSONObject answer = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                    // The server chooses the message code; a missing "what" throws and gives what
                    // 7.
                    int what = answer.getInt("what");
                    message = target.obtainMessage(what, read(what, answer));
                } catch (Exception e) {
                    // Any exception, whether a network error, a non-2xx status (getInputStream
                    // throws) or malformed JSON, becomes what 7 with a fixed message.
                    message = target.obtainMessage(7, "支付服务器无响应");
                }
                // The message is delivered on the handler's looper thread, not on this worker
                // thread.
                message.sendToTarget();
            }
        }).start();
    }

    /**
     * A throw here, such as a missing required field, is caught in post and turns into what 7.
     */
    private static Object read(int what, JSONObject answer) throws Exception {
        // Channels answer: each channel needs id, name and type, or the whole answer fails;
        // "contact" must exist, but its qq, phone and url may be absent and are then stored as "".
        if (what == 6) {
            JSONArray array = answer.getJSONArray("channels");
            List channels = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                JSONObject channel = array.getJSONObject(i);
                channels.add(new PayChannel(channel.getString("id"), channel.getString("name"),
                        channel.getString("type")));
            }
            JSONObject contact = answer.getJSONObject("contact");
            for (String key : new String[]{"qq", "phone", "url"}) {
                SdkConfig.serviceContact.put(key, contact.optString(key));
            }
            // Every channels answer overwrites rechargeUrl, with "" when it is absent.
            SdkConfig.rechargeUrl = answer.optString("rechargeUrl");
            return new PayChannelInfo(channels, answer.optString("balance"));
        }
        // Order answers: only an answer with a non-empty orderId is added to payRecords; e.g. a
        // what 18 answer carrying only "message" is returned but not recorded.
        if (what == 8 || what == 18 || what == 21) {
            PayOrder order = new PayOrder(answer);
            if (!TextUtils.isEmpty(order.getOrderId())) {
                SdkConfig.payRecords.add(order);
            }
            return order;
        }
        // Any other code must carry a "msg" string, which becomes the message obj as it is.
        return answer.getString("msg");
    }
}
