/*
 * Keeps the Context it was built with and leaves every WebViewClient behavior at its default.
 */
package com.xy.sdk.common.web;

import android.content.Context;

import com.tencent.smtt.sdk.WebViewClient;

public class BaseWebViewClient extends WebViewClient {

    protected Context context;

    public BaseWebViewClient(Context context) {
        this.context = context;
    }
}
