/* Stand-in for the outside sign-in SDK's lifecycle hooks: logs what it is handed. */
package com.xy.common.xysdk;

import android.app.Activity;
import android.util.Log;

public class XYSdk {

    public static void onResume(Activity activity) {
        Log.i("XYSdk", "onResume " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        Log.i("XYSdk", "onPause " + activity.getLocalClassName());
    }
}
