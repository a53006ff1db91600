/* Sign-in service stand-in: what the sign-in service tells the shell. */
package com.xy.common.xysdk.ui;

import com.xy.common.xysdk.data.XYUserInfo;

public interface XYLoginCallback {

    void onLoginSuccess(XYUserInfo userInfo);

    void onLoginError(String error);

    void onLoginCancel();

    void onLogout();

    void onExit();
}
