/*
 * Named accessors over SpUtils' preferences: the first-open flag, the login-showing flag, saved
 * login credentials and the last pay-config time. The default each getter passes fixes the type it
 * reads.
 */
package com.xy.sdk.common.utils;

import android.content.Context;

import com.xy.sdk.common.BaseSdkDelegate;

public class PrefsHelper {

    public static void put(Context context, String key, String value) {
        // Stores the value as a string. Reading the key back with a non-string default throws
        // ClassCastException.
        SpUtils.put(context, key, value);
    }

    public static boolean isFirstOpen(Context context) {
        // True until setFirstOpen(false) has been stored.
        return (Boolean) SpUtils.get(context, "first_open", true);
    }

    public static void setFirstOpen(Context context, boolean firstOpen) {
        SpUtils.put(context, "first_open", firstOpen);
    }

    public static void setLoginShowing(Context context, boolean showing) {
        SpUtils.put(context, "login_showing", showing);
    }

    public static void saveLoginUid(Context context, String uid) {
        SpUtils.put(context, "login_uid", uid);
    }

    public static void saveLoginToken(Context context, String token) {
        SpUtils.put(context, "login_token", token);
    }

    public static void saveLoginType(Context context, String type) {
        SpUtils.put(context, "login_type", type);
    }

    public static String getLoginUid(Context context) {
        // Each login value reads as empty until it is saved.
        return (String) SpUtils.get(context, "login_uid", "");
    }

    public static String getLoginToken(Context context) {
        return (String) SpUtils.get(context, "login_token", "");
    }

    public static String getLoginType(Context context) {
        return (String) SpUtils.get(context, "login_type", "");
    }

    public static long getLastConfigTime(Context context) {
        // Gives 0 when no fetch has succeeded. The cast holds because requestPayConfig stores a
        // long.
        return (Long) SpUtils.get(context, BaseSdkDelegate.LAST_CONFIG_TIME, 0L);
    }
}
