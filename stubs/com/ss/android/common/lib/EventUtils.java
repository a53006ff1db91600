/* Stand-in for the TouTiao analytics SDK's events: logs the purchase it is handed. */
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i("EventUtils", "setPurchase " + contentName + " x" + contentNumber + " " + paymentChannel + " "
                + currency + " success=" + isSuccess + " amount=" + currencyAmount);
    }
}
