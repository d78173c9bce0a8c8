/*
 * Screen that fills itself with a WebView and loads the address given in the "url" extra;
 * QytxPaywebActivity reuses it for the pay page.
 */
package com.pellaro.activity;

import android.os.Bundle;
import android.webkit.WebView;

/** Shows the page of the extra "url" in a WebView. */
public class QytxKefuWebviewActitity extends QytxBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
