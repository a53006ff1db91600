/*
 * Process-wide singleton whose start() takes effect once. Later calls find started set and do
 * nothing.
 */
package com.xy.sdk.common.utils;

import com.xy.sdk.util.LogUtil;

public class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    private boolean started;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        if (!started) {
            started = true;
            LogUtil.log("SdkManager started");
        }
    }
}
