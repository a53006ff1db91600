/* Stand-in for the GDT ad channel's SDK: logs what it is handed. */
package com.xy.common.xysdk.util;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class GdtAgent {

    private static final String TAG = "GdtAgent";

    public static void init(Application application, String appId, String appKey) {
        Log.i(TAG, "init " + appId + " " + appKey);
    }

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void reportPurchase(String uid, String orderId, String amount) {
        Log.i(TAG, "reportPurchase " + uid + " " + orderId + " " + amount);
    }

    public static void reportPayUser(String uid) {
        Log.i(TAG, "reportPayUser " + uid);
    }
}
