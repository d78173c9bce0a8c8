/*
 * Base for the SDK's screens, holding an app id and a short-toast helper for pay messages.
 */
package com.pellaro.activity;

import android.app.Activity;
import android.widget.Toast;

public class QytxBaseActivity extends Activity {

    public String appId = "";

    public void showpayMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
