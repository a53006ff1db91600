/*
 * Writes each message at debug level under the tag XYSdk.
 */
package com.xy.sdk.util;

import android.util.Log;

public class LogUtil {

    public static final String TAG = "XYSdk";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
