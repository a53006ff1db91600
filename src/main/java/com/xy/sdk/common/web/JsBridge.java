package com.xy.sdk.common.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

/** The page's "JS" object: what every game page may call on the shell. */
public class JsBridge {

    protected Activity activity;
    protected WebView webView;

    public JsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * JavaScript calls arrive off the UI thread, so finish is posted to it.
     */
    @JavascriptInterface
    public void close() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
