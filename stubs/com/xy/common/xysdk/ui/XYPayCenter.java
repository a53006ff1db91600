/*
 * Billing service stand-in (the real pay dialog is an outside payment service). It logs the order and the
 * pay config it is opened with and always answers unpaid.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.util.Log;

import com.xy.common.xysdk.data.XYConfig;

public class XYPayCenter {

    private static final XYPayCenter INSTANCE = new XYPayCenter();

    public String gameId;
    public XYConfig config;

    public static XYPayCenter instance() {
        return INSTANCE;
    }

    public void startPayDialog(Activity activity, XYPayCallback callback, String... order) {
        Log.i("XYPayCenter", "startPayDialog game=" + gameId + " payType=" + config.payType + " payUrl="
                + config.payUrl + " resourceId=" + config.resourceId + " order=" + String.join(",", order));
        callback.onPayError("unpaid");
    }
}
