/* Stand-in for the UC ad channel's SDK: logs what it is handed. */
package com.xy;

import android.app.Application;
import android.util.Log;

public class UcAgent {

    private static final String TAG = "UcAgent";

    public static void init(Application application, String appId, String appName) {
        Log.i(TAG, "init " + appId + " " + appName);
    }

    public static void onCreate() {
        Log.i(TAG, "onCreate");
    }

    public static void onExit() {
        Log.i(TAG, "onExit");
    }

    public static void reportPay(String money) {
        Log.i(TAG, "reportPay " + money);
    }

    public static void reportCreateRole(String role) {
        Log.i(TAG, "reportCreateRole " + role);
    }
}
