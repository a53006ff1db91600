/*
 * All values live in the private file xy_sdk. put picks the editor method from the value's runtime
 * type, and get picks the reader from the default's type.
 */
package com.xy.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences: a value is read back in the type of its default.
 */
public class SpUtils {

    private static final String FILE_NAME = "xy_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types, such as Double or String, are stored as their toString text. A null
            // value removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory map at once and writes to disk later, so a following get
        // already sees the value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = prefs(context);
        // A key read under a different type than it was stored with throws ClassCastException. For
        // example, put(c, k, 5L) followed by get(c, k, 0) calls getInt on a long.
        if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        }
        // A null or non-primitive default reads a string, so a Double put as 1.5 comes back as the
        // String 1.5.
        return prefs.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
