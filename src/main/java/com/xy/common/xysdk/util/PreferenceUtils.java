/*
 * Keeps the logout flag and the device id in SpUtils' preferences, under the keys user_logout and
 * imei.
 */
package com.xy.common.xysdk.util;

import android.content.Context;

import com.xy.sdk.common.utils.SpUtils;

public class PreferenceUtils {

    public static boolean isUserLogout(Context context) {
        // Reads false until setUserLogout has stored a value.
        return (Boolean) SpUtils.get(context, "user_logout", false);
    }

    public static void setUserLogout(Context context, boolean logout) {
        SpUtils.put(context, "user_logout", logout);
    }

    public static void setIMEI(Context context, String imei) {
        SpUtils.put(context, "imei", imei);
    }
}
