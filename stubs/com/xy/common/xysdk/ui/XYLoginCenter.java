/*
 * Sign-in service stand-in (the real one is an outside account service with its own UI). Whoever plays the
 * player sets user, the account that signs in: xyLogin then answers onLoginSuccess with it at once; with no
 * user it keeps waiting, as its login screen would.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.util.Log;

import com.xy.common.xysdk.data.XYUserInfo;

public class XYLoginCenter {

    private static final XYLoginCenter INSTANCE = new XYLoginCenter();

    public XYUserInfo user;
    public XYLoginCallback callback;
    public boolean isUserLogout;

    public static XYLoginCenter instance() {
        return INSTANCE;
    }

    public void xyLogin(Activity activity, XYLoginCallback callback, boolean isRelogin) {
        Log.i("XYLoginCenter", "xyLogin relogin=" + isRelogin);
        this.callback = callback;
        if (user != null) {
            callback.onLoginSuccess(user);
        }
    }

    public void logout(Activity activity) {
        user = null;
        if (callback != null) {
            callback.onLogout();
        }
    }

    public XYUserInfo getLoginUser() {
        return user != null ? user : new XYUserInfo("", "", "", "", "", "");
    }
}
