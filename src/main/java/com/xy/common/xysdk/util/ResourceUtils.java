/*
 * Looks up a resource id by type and name through ResUtils, giving 0 when the resource is absent.
 */
package com.xy.common.xysdk.util;

import android.content.Context;

import com.xy.sdk.common.utils.ResUtils;

public class ResourceUtils {

    public static int getId(Context context, String type, String name) {
        return ResUtils.getId(context, type, name);
    }
}
