package com.xy.sdk.common.utils;

import android.content.Context;

public class ResUtils {

    /** The id of the app's resource of the given type and name, 0 when there is none. */
    public static int getId(Context context, String type, String name) {
        // getIdentifier takes the name before the type, the reverse of this method's parameters.
        // It searches only this app's package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
