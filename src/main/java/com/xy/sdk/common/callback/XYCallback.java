/*
 * Async result: requestPayConfig sends 0 with null, or -1 with a message.
 */
package com.xy.sdk.common.callback;

import android.os.Bundle;

public interface XYCallback {

    void onSuccess(int code, Bundle dataBundle);

    void onFail(int code, String message);
}
