/* Stand-in for the Baidu ad channel's SDK: logs what it is handed. */
package com.xy;

import android.app.Application;
import android.util.Log;

public class BaiduAgent {

    private static final String TAG = "BaiduAgent";

    public static void init(Application application, long appId, String appKey) {
        Log.i(TAG, "init " + appId + " " + appKey);
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPurchase() {
        Log.i(TAG, "onPurchase");
    }

    public static void reportPayUser(String uid) {
        Log.i(TAG, "reportPayUser " + uid);
    }
}
