/*
 * Reads the app's manifest meta-data as text, and copies login params from the launching intent
 * into PrefsHelper.
 */
package com.xy.sdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class AppInfoUtils {

    public static String getAppId(Context context) {
        // Re-reads the package meta-data on every call. Gives an empty string when the key or the
        // whole meta-data is absent.
        return getMetaValue(metaData(context), "appId");
    }

    public static String getAid(Context context) {
        return getMetaValue(metaData(context), "aid");
    }

    /** Saves the login params the activity was started with (extras uid, token, type); true when it had them. */
    public static boolean hasLoginParams(Context context) {
        // Only an Activity has a launching intent, so any other context gives false.
        if (!(context instanceof Activity)) {
            return false;
        }
        Intent intent = ((Activity) context).getIntent();
        String uid = intent.getStringExtra("uid");
        String token = intent.getStringExtra("token");
        // Both uid and token must be non-empty. If either is missing, nothing is saved.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            return false;
        }
        PrefsHelper.saveLoginUid(context, uid);
        PrefsHelper.saveLoginToken(context, token);
        // A missing type extra passes null, which SharedPreferences treats as removing the key, so
        // getLoginType then reads an empty string.
        PrefsHelper.saveLoginType(context, intent.getStringExtra("type"));
        return true;
    }

    /** A meta-data value as text (aapt hands numbers and booleans over typed), "" when absent. */
    public static String getMetaValue(Bundle meta, String key) {
        Object value = meta == null ? null : meta.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean isMetaTrue(Bundle meta, String key) {
        // Example: an integer 12 becomes the text 12 and parses as false. A boolean true, or the
        // text TRUE, gives true.
        return Boolean.parseBoolean(getMetaValue(meta, key));
    }

    private static Bundle metaData(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // The null is passed on, and getMetaValue treats it like an empty bundle.
            return null;
        }
    }
}
