/* Stand-in for the TouTiao analytics SDK: logs what it is handed. */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {

    private static final String TAG = "TeaAgent";

    public static void init(TeaConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause");
    }
}
