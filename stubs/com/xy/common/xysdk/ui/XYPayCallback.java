/* Billing service stand-in: what the pay dialog tells the shell. */
package com.xy.common.xysdk.ui;

public interface XYPayCallback {

    void onPayComplete(String payType);

    void onPayError(String message);
}
