/*
 * Runs an Android game shell that logs the user in through XYLoginCenter, loads the game page into
 * a QbSdk WebView, and passes page requests for login, payment and order checks back to native
 * code. The BaseSdkDelegate lifecycle hooks start the flow: onApplicationCreate reads ids and
 * starts the analytics agents, beforeCreate fetches pay configuration, and afterCreate ends in
 * saveDeviceConfig, which calls showLogin. A successful login reaches enterGame or loginByToken,
 * and each of them loads a URL into the WebView. Order-check URLs go through checkPayStatus, which
 * stores them under one preference key. It then polls each URL with a QueryOrderTimer until the
 * server answers something other than "0" or four minutes pass, and queryingOrderUrls keeps one
 * timer per URL.
 */
package com.xy;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.ui.XYLoginCallback;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYPayCallback;
import com.xy.common.xysdk.ui.XYPayCenter;
import com.xy.common.xysdk.util.GdtAgent;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.common.xysdk.util.ResourceUtils;
import com.xy.common.xysdk.util.SignUtils;
import com.xy.sdk.common.BaseSdkDelegate;
import com.xy.sdk.common.bean.XYConfig;
import com.xy.sdk.common.callback.XYCallback;
import com.xy.sdk.common.utils.AppInfoUtils;
import com.xy.sdk.common.utils.PrefsHelper;
import com.xy.sdk.common.utils.ResUtils;
import com.xy.sdk.common.utils.SdkManager;
import com.xy.sdk.common.utils.SpUtils;
import com.xy.sdk.common.web.BaseWebChromeClient;
import com.xy.sdk.common.web.BaseWebViewClient;
import com.xy.sdk.common.web.JsBridge;
import com.xy.sdk.network.bean.PayUser;
import com.xy.sdk.network.bean.ScanLogin;
import com.xy.sdk.network.bean.XYCommonResp;
import com.xy.sdk.util.DeviceInfoUtils;
import com.xy.sdk.util.LogUtil;
import com.xy.sdk.util.ToastUtil;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.callback.StringCallback;
import com.ys.soul.model.Response;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * webView, loginBackground, loadTimeout, nativeLoginCalled, isTbsInit, loadUrl, hideLoading and
 * requestPayConfig are used here but not declared here, so they come from BaseSdkDelegate.
 */
public class GameSdkDelegate extends BaseSdkDelegate {

    /**
     * Set from the "touTiaoAppName" metadata in onApplicationCreate. While it is empty, TeaAgent
     * is never initialized and onStart, onStop, onResume and onPause skip their TeaAgent calls.
     */
    String touTiaoAppName = "";
    /**
     * Set from the "UCAppId" metadata. beforeCreate calls UcAgent.onCreate only when this is
     * non-empty, so it relies on onApplicationCreate having filled it first.
     */
    String ucAppId = "";

    /**
     * Re-read from PreferenceUtils at the start of every showLogin. enterGame uses it as one of
     * the flags that choose the direct play-game URL over the portal page.
     */
    private boolean userLoggedOut;

    /**
     * Slot 0 holds the uptime of the last back press that showed the exit hint, and slot 1 holds
     * the current press. Two presses less than 1000 ms apart end the app.
     */
    private long[] lastBackPressTimes = new long[2];

    /**
     * Preference key that stores pending order-check URLs as a JSON array string. The checks
     * therefore survive a restart, and checkPayStatus called with an empty URL resumes them.
     */
    private final String checkUrlListKey = "check_url_list";

    /**
     * In-memory guard that allows at most one running QueryOrderTimer per URL. An entry is removed
     * when its timer finishes or the payment is seen. The set is not persisted and starts empty in
     * each process.
     */
    private final Set<String> queryingOrderUrls = new HashSet<>();


    /**
     * Called after a successful login-center login. It registers the push alias when push is on,
     * saves the token and uid, and picks a URL. It then resumes stored order checks, loads the URL
     * one second later, and schedules the delayed pay-user query. It must run on a thread with a
     * Looper, because new Handler() binds to the calling thread's looper.
     */
    private void enterGame(Activity mActivity, XYUserInfo loginInfo) {
        if (XYConfig.isPush) {
            try {
                // Reflection keeps the push module optional. A missing class or method throws, and
                // the exception is only logged. Passing the Class object as the receiver works
                // because invoke ignores the receiver for static methods.
                Class<?> classType = Class.forName("com.xy.sdk.push.XYPush");
                Method method = classType.getDeclaredMethod("setAlias", Activity.class, String.class, String.class, String.class);
                method.invoke(classType, mActivity, loginInfo.id, XYConfig.imei, XYConfig.pushPid);
            } catch (Exception e) {
                LogUtil.log("pushError = " + e.toString());
            }
        }

        //保存登录信息
        PrefsHelper.put(mActivity, "native_token", loginInfo.token);
        PrefsHelper.put(mActivity, "native_uid", loginInfo.id);

        //进入游戏
        String url = "";
        // If any one of these flags is true, the user goes straight to playGameUrl; the portal
        // page loads only when all are false. For example, a landscape build always takes the
        // direct path, and so does any session in which the page has called nativeLogin.
        boolean stopWebLoad = XYConfig.isFirst || XYConfig.isLandscape || nativeLoginCalled || userLoggedOut || !XYConfig.isShowXYPlatform;
        if (!stopWebLoad) {
            // On the first app open, this overwrites the "once" value "none" that saveDeviceConfig
            // wrote with "once". It also clears the first-open flag, so this block runs only one
            // time.
            if (PrefsHelper.isFirstOpen(mActivity)) {
                PrefsHelper.put(mActivity, "once", "once");
                PrefsHelper.setFirstOpen(mActivity, false);
            }
            // Game id "79" gets a portal endpoint that carries the native token and uid. Every
            // other game id loads a fixed loading page with no credentials.
            if (XYConfig.gameId.equals("79")) {
                url = "https://www.portal.example/h5/account/checknativelogin?callback=?&native_token=" + loginInfo.token + "&native_uid=" + loginInfo.id;
            } else {
                url = "https://www.portal.example/h5platform/ios/loading.html";
            }
        } else {
            // The direct game URL carries the app, aid and game ids plus the native token and uid,
            // with sid fixed at 0. These values are appended as they are, without URL encoding.
            url = XYConfig.playGameUrl +
                    "?appid=" + XYConfig.appId + "&aid=" + XYConfig.aid +
                    "&gameid=" + XYConfig.gameId +
                    "&native_token=" + loginInfo.token +
                    "&sid=0" +
                    "&native_uid=" + loginInfo.id;

            String ram = DeviceInfoUtils.getRam(mActivity);


            String cpu_model = DeviceInfoUtils.getCpuModel();
            String cpu_frequency = DeviceInfoUtils.getCpuFrequency() + "";

            // The device details are packed into one JSON object and URL-encoded as the sysinfo
            // parameter, so quotes, braces and spaces survive in the query string. If building or
            // encoding fails, sysinfo is sent empty and the load still goes ahead.
            JSONObject object = new JSONObject();
            String urlObj;
            try {
                object.put("ram", ram);
                object.put("cpuModel", cpu_model);
                object.put("cpuFrequency", cpu_frequency);
                object.put("mobileModel", XYConfig.model);
                object.put("resolution", XYConfig.res);
                object.put("androidSDK", Build.VERSION.RELEASE);
                object.put("appVersion", XYConfig.appVersionName);
                urlObj = URLEncoder.encode(object.toString(), "UTF-8");
            } catch (JSONException e) {
                e.printStackTrace();
                urlObj = "";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                urlObj = "";
            }
            url += ("&sysinfo=" + urlObj);

        }

        // With an empty URL, checkPayStatus adds nothing new and instead replays every order-check
        // URL stored in earlier sessions.
        checkPayStatus(mActivity, "");


        LogUtil.log("isTbsInit = " + isTbsInit);

        final String loadUrl = url;
        // The load waits one second on the current thread's Handler. The URL is first copied into
        // a final local so the anonymous Runnable can capture it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUrl(mActivity, loadUrl);
            }
        }, 1 * 1000);


        ToastUtil.show(mActivity, "登录成功，正在加载游戏...");
        PrefsHelper.setLoginShowing(mActivity, false);
        // Queries the user's pay status after a random delay of 5 to 30 minutes;
        // scheduleGetPayUser shows how the delay is derived.
        scheduleGetPayUser(loginInfo.id, loginInfo.from);


    }

    /**
     * Logs in with a saved uid and token without showing the login dialog. When errNo is "0", it
     * builds the current user from the returned mbtoken, loads playUrl and stores the new token
     * with login type "1". It then installs a login-center callback for later logout and exit and
     * calls onResume. Any other errNo, or a network error, calls callback.onFail, and the callers
     * use that to fall back to the login dialog. hideLoading runs only on the success path.
     */
    private void loginByToken(final Activity mActivity, final String type, final String uid, final String
            token, final XYCallback callback) {
        Soul.<XYCommonResp<ScanLogin>>loopGet("https://www.portal.example/h5/account/webadlogin").params("uid", uid).params("token", token)
                .params("gid", XYConfig.gameId).params("type", type)
                .execute(new JsonCallback<XYCommonResp<ScanLogin>>(new TypeToken<XYCommonResp<ScanLogin>>() {
                }) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<ScanLogin>> response) {
                        hideLoading();
                        if (response.body().errNo.equals("0")) {
                            ScanLogin scanLogin = response.body().result;
                            // Only the uid and mbtoken are known here, so the four string
                            // arguments between them are passed empty.
                            XYLoginCenter.instance().user = new XYUserInfo(uid, "", "", "", "", scanLogin.mbtoken);
                            loadUrl(mActivity, scanLogin.playUrl);
                            PrefsHelper.saveLoginUid(mActivity, uid);
                            PrefsHelper.saveLoginToken(mActivity, scanLogin.token);
                            PrefsHelper.saveLoginType(mActivity, "1");
                            PrefsHelper.setLoginShowing(mActivity, false);
                            onLoginComplete();
                            // This path never goes through xyLogin, so the callback is set here
                            // after success. It replaces any earlier one so that later logout and
                            // exit events from the login center reach this activity. Its handlers
                            // behave like those in showLogin.
                            XYLoginCenter.instance().callback = new XYLoginCallback() {
                                @Override
                                public void onLoginSuccess(XYUserInfo userInfo) {

                                }

                                @Override
                                public void onLoginError(String error) {

                                }

                                @Override
                                public void onLoginCancel() {

                                }

                                @Override
                                public void onLogout() {
                                    if (XYConfig.isLandscape) {
                                        showLogin(mActivity, false, false);
                                    }
                                    if (XYConfig.isPCLogin) {
                                        PrefsHelper.saveLoginUid(mActivity, "");
                                        PrefsHelper.saveLoginToken(mActivity, "");
                                        PrefsHelper.saveLoginType(mActivity, "");
                                    }
                                }

                                @Override
                                public void onExit() {
                                    mActivity.finish();
                                    System.exit(0);
                                }
                            };

                            // Reruns the resume-time work, such as the 12-hour pay-config refresh
                            // and the agent resume calls, now that a user is set.
                            onResume(mActivity);
                        } else {
                            callback.onFail(-1, "");
                        }

                    }

                    @Override
                    public void onError(Response<XYCommonResp<ScanLogin>> response) {
                        super.onError(response);
                        callback.onFail(-1, "");
                    }
                });
    }

    /**
     * Every login starts here. When isFirst and PC login are both true, it tries token login
     * first. Stored uid and token take priority; launch login parameters are used only when
     * XYConfig.isFirst is set. Each token attempt returns early and falls back to the login dialog
     * only if it fails. In every other case the dialog opens directly, and isRelogin is passed
     * through to xyLogin unchanged.
     */
    private void showLogin(final Activity mActivity, final boolean isRelogin, final boolean isFirst) {
        // Read before any login starts so that enterGame, reached through the callbacks below,
        // sees the current logout state.
        userLoggedOut = PreferenceUtils.isUserLogout(mActivity);

        if (isFirst && XYConfig.isPCLogin) {
            //使用登录参数登录
            final String uid = PrefsHelper.getLoginUid(mActivity);
            final String token = PrefsHelper.getLoginToken(mActivity);
            final String type = PrefsHelper.getLoginType(mActivity);
            // Both values must be non-empty. After onLogout has cleared them to empty strings,
            // this path is skipped.
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                loginByToken(mActivity, type, uid, token, new XYCallback() {
                    @Override
                    public void onSuccess(int code, Bundle dataBundle) {

                    }

                    @Override
                    public void onFail(int code, String message) {
                        // Runs when the token is rejected or the request fails. It falls back to
                        // the usual login dialog, and a success there enters the game through
                        // enterGame.
                        XYLoginCenter.instance().xyLogin(mActivity, new XYLoginCallback() {
                            @Override
                            public void onLoginSuccess(final XYUserInfo loginInfo) {
                                enterGame(mActivity, loginInfo);
                            }

                            @Override
                            public void onLoginError(String message) {

                            }

                            @Override
                            public void onLoginCancel() {

                            }

                            // In landscape mode, logout reopens login at once. With PC login, the
                            // saved uid, token and type are cleared, so the next first start skips
                            // the token path and opens the dialog.
                            @Override
                            public void onLogout() {
                                if (XYConfig.isLandscape) {
                                    showLogin(mActivity, false, false);
                                }

                                if (XYConfig.isPCLogin) {
                                    PrefsHelper.saveLoginUid(mActivity, "");
                                    PrefsHelper.saveLoginToken(mActivity, "");
                                    PrefsHelper.saveLoginType(mActivity, "");
                                }
                            }

                            // Finishes the activity and then ends the process with System.exit(0),
                            // so nothing queued after it runs.
                            @Override
                            public void onExit() {
                                mActivity.finish();
                                System.exit(0);
                            }
                        }, isRelogin);
                        // The fade animation ids are looked up by resource name at run time and
                        // passed to overridePendingTransition right after xyLogin.
                        mActivity.overridePendingTransition(ResourceUtils.getId(mActivity, "anim", "xyyou_fade_in"), ResourceUtils.getId(mActivity, "anim", "xyyou_fade_out"));
                    }
                });
                return;
            }

            // Second token source, used only on the first launch and only when AppInfoUtils
            // reports login parameters. The values are read from the same PrefsHelper keys as the
            // branch above.
            if (AppInfoUtils.hasLoginParams(mActivity) && XYConfig.isFirst) {
                loginByToken(mActivity, PrefsHelper.getLoginType(mActivity), PrefsHelper.getLoginUid(mActivity), PrefsHelper.getLoginToken(mActivity), new XYCallback() {
                    @Override
                    public void onSuccess(int code, Bundle dataBundle) {

                    }

                    @Override
                    public void onFail(int code, String message) {
                        XYLoginCenter.instance().xyLogin(mActivity, new XYLoginCallback() {
                            @Override
                            public void onLoginSuccess(final XYUserInfo loginInfo) {
                                enterGame(mActivity, loginInfo);
                            }

                            @Override
                            public void onLoginError(String message) {

                            }

                            @Override
                            public void onLoginCancel() {

                            }

                            @Override
                            public void onLogout() {
                                if (XYConfig.isLandscape) {
                                    showLogin(mActivity, false, false);
                                }
                                if (XYConfig.isPCLogin) {
                                    PrefsHelper.saveLoginUid(mActivity, "");
                                    PrefsHelper.saveLoginToken(mActivity, "");
                                    PrefsHelper.saveLoginType(mActivity, "");
                                }
                            }

                            @Override
                            public void onExit() {
                                mActivity.finish();
                                System.exit(0);
                            }
                        }, isRelogin);
                        mActivity.overridePendingTransition(ResourceUtils.getId(mActivity, "anim", "xyyou_fade_in"), ResourceUtils.getId(mActivity, "anim", "xyyou_fade_out"));
                    }
                });
                return;
            }
        }

        // Default path, reached when isFirst or PC login is false, or when neither token source
        // applied.
        XYLoginCenter.instance().xyLogin(mActivity, new XYLoginCallback() {
            @Override
            public void onLoginSuccess(final XYUserInfo loginInfo) {
                enterGame(mActivity, loginInfo);
            }

            @Override
            public void onLoginError(String message) {

            }

            @Override
            public void onLoginCancel() {

            }

            @Override
            public void onLogout() {
                if (XYConfig.isLandscape) {
                    showLogin(mActivity, false, false);
                }
                if (XYConfig.isPCLogin) {
                    PrefsHelper.saveLoginUid(mActivity, "");
                    PrefsHelper.saveLoginToken(mActivity, "");
                    PrefsHelper.saveLoginType(mActivity, "");
                }
            }

            @Override
            public void onExit() {
                mActivity.finish();
                System.exit(0);
            }
        }, isRelogin);
        mActivity.overridePendingTransition(ResourceUtils.getId(mActivity, "anim", "xyyou_fade_in"), ResourceUtils.getId(mActivity, "anim", "xyyou_fade_out"));
    }

    /**
     * Tells the server that this uid has paid. The sign is SignUtils.sign over uid, appId, aid and
     * a fixed suffix joined with no separators, so changing their order or adding a separator
     * changes the sign. The response is not read.
     */
    private void reportPayUser(String uid, String from) {
        String str = uid + XYConfig.appId + XYConfig.aid + "YOUR_SIGN_SALT";
        String sign = SignUtils.sign(str);

        Soul.<String>loopGet("http://www.portal.example/mgsdk/api/setpayuser").params("uid", uid).params("appid", XYConfig
                .appId).params("aid", XYConfig.aid).params("from", from).params("sign", sign).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {

            }
        });
    }

    /**
     * A non-empty URL is added to the stored JSON array and polled at once. An empty URL reads the
     * array back and starts a poll for each non-empty entry, and startQueryOrder skips any URL
     * that already has a timer. Adding does not check for duplicates, so the same URL can be
     * stored twice, and removeCheckUrl drops only one copy per call.
     */
    private void checkPayStatus(Activity activity, String url) {

        LogUtil.log("checkPayStatus");
        if (!TextUtils.isEmpty(url)) {

            // A missing value comes back as "", which JSONArray rejects. The catch turns that, and
            // any corrupt value, into an empty array.
            String checkUrlListKeyStr = (String) SpUtils.get(activity, checkUrlListKey, "");

            JSONArray checkUrlListKeyArray;

            try {
                checkUrlListKeyArray = new JSONArray(checkUrlListKeyStr);
            } catch (JSONException e) {
                e.printStackTrace();
                checkUrlListKeyArray = new JSONArray();
            }

            checkUrlListKeyArray.put(url);

            SpUtils.put(activity, checkUrlListKey, checkUrlListKeyArray.toString());


            startQueryOrder(activity, url);
        } else {
            String checkUrlListKeyStr = (String) SpUtils.get(activity, checkUrlListKey, "");

            JSONArray checkUrlListKeyArray;

            try {
                checkUrlListKeyArray = new JSONArray(checkUrlListKeyStr);
            } catch (JSONException e) {
                e.printStackTrace();
                checkUrlListKeyArray = new JSONArray();
            }
            if (checkUrlListKeyArray.length() > 0) {
                int count = checkUrlListKeyArray.length();
                for (int i = 0; i < count; i++) {
                    final String urlItem = checkUrlListKeyArray.optString(i);
                    if (!TextUtils.isEmpty(urlItem)) {
                        startQueryOrder(activity, urlItem);
                    }
                }
            }
        }


    }

    /**
     * Used for appId "251" in place of checkOrderNew. It reads uid, appid, app_order_id and gid
     * from the order URL's query and asks the checkorder251 endpoint. Only a body of exactly "1"
     * records a purchase event, and that event uses fixed arguments, not the paid amount. A query
     * parameter missing from the URL yields null.
     */
    private void checkOrder251(String orderUrl) {

        Uri uri = Uri.parse(orderUrl);
        String uid = uri.getQueryParameter("uid");
        String appid = uri.getQueryParameter("appid");
        String order = uri.getQueryParameter("app_order_id");
        String gid = uri.getQueryParameter("gid");
        Soul.<String>loopGet("https://www.portal.example/h5/api/checkorder251").params("uid", uid).params("appid", appid).params("app_order_id",
                order).params("gid", gid).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // TextUtils.equals also treats a null body as not equal instead of throwing.
                    if (TextUtils.equals(response.body(), "1")) {
                        //可以上报支付数据
                        //上报头条支付
                        LogUtil.log("上报头条支付数据");
                        EventUtils.setPurchase("元宝", "元宝", "1", 1, "支付宝", "人民币", true, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Waits a random number of minutes, then asks getpayuser whether this uid counts as a paying
     * user. errNo "1" triggers a purchase report for "toutiao" or "uc" users, and other from
     * values do nothing. The sign is computed before the delay, from the config values at login
     * time.
     */
    private void scheduleGetPayUser(final String uid, final String fromStr) {

        Random random = new Random();
        //计算获取元宝数据的时间
        int time = random.nextInt(30) % (30 - 5 + 1) + 5;
        LogUtil.log("time = " + time);
        final String str = uid + XYConfig.appId + XYConfig.aid + "YOUR_SIGN_SALT";
        String sign = SignUtils.sign(str);

        // As in enterGame, this Handler uses the caller's looper. The delay converts minutes to
        // milliseconds, for example 6 * 60 * 1000 = 360000.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Soul.<XYCommonResp<PayUser>>loopGet("http://www.portal.example/mgsdk/api/getpayuser").params("uid", uid)
                        .params("appid", XYConfig.appId).params("aid", XYConfig.aid).params("from", fromStr)
                        .params("sign", sign).execute(new JsonCallback<XYCommonResp<PayUser>>(new TypeToken<XYCommonResp<PayUser>>
                        () {
                }) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<PayUser>> response) {

                        try {
                            // Any exception while reading the reply, such as a null body or
                            // result, is caught and printed, so the callback does not throw.
                            if (response.body().errNo.equals("1")) {
                                //可以上传支付数据
                                if (fromStr.equals("toutiao")) {
                                    //上报头条支付
                                    LogUtil.log("上报头条支付数据");
                                    EventUtils.setPurchase("元宝", "元宝", "1", 1, "支付宝", "人民币", true, 1);
                                } else if (fromStr.equals("uc")) {
                                    LogUtil.log("上报uc支付数据 " + response.body().result.money);
                                    UcAgent.reportPay(response.body().result.money);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, time * 60 * 1000);

    }

    /**
     * Rewrites the stored list without the first entry equal to url. Empty strings are dropped
     * while copying, and a missing or corrupt value counts as an empty list, so the stored array
     * is also tidied on every call.
     */
    private void removeCheckUrl(Activity activity, String url) {
        String checkUrlListKeyStr = (String) SpUtils.get(activity, checkUrlListKey, "");

        JSONArray checkUrlListKeyArray = null;

        try {
            checkUrlListKeyArray = new JSONArray(checkUrlListKeyStr);
        } catch (JSONException e) {
            e.printStackTrace();
            checkUrlListKeyArray = new JSONArray();
        }

        List<String> urls = new ArrayList<>();

        int count = checkUrlListKeyArray.length();
        for (int i = 0; i < count; i++) {
            String itemUrl = checkUrlListKeyArray.optString(i, "");
            if (!TextUtils.isEmpty(itemUrl)) {
                urls.add(itemUrl);
            }
        }

        int count2 = urls.size();
        int index = -1;
        for (int i = 0; i < count2; i++) {
            String itemUrl = urls.get(i);
            if (itemUrl.equals(url)) {
                index = i;
                break;
            }
        }
        // Only one matching entry is removed. If url is not found, the list is written back
        // unchanged apart from the dropped empty entries.
        if (index > -1) {
            urls.remove(index);
        }

        JSONArray jsonArray = new JSONArray(urls);
        SpUtils.put(activity, checkUrlListKey, jsonArray.toString());

    }

    /**
     * Same check as checkOrder251 but against the checkordernew endpoint. It is static because it
     * touches no instance state.
     */
    private static void checkOrderNew(final String orderUrl) {
        Uri uri = Uri.parse(orderUrl);
        String uid = uri.getQueryParameter("uid");
        String appid = uri.getQueryParameter("appid");
        String order = uri.getQueryParameter("app_order_id");
        String gid = uri.getQueryParameter("gid");
        Soul.<String>loopGet("https://www.portal.example/h5/api/checkordernew").params("uid", uid).params("appid", appid).params("app_order_id", order)
                .params("gid", gid).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    if (TextUtils.equals(response.body(), "1")) {
                        //可以上报支付数据
                        //上报头条支付
                        LogUtil.log("上报头条支付数据");
                        EventUtils.setPurchase("元宝", "元宝", "1", 1, "支付宝", "人民币", true, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Set.add returns false when the URL is already present. A second call for the same URL, for
     * example when checkPayStatus replays the stored list, therefore starts no second timer.
     */
    private void startQueryOrder(Activity activity, String urlStr) {

        LogUtil.log("queryOrder = " + urlStr);
        if (!queryingOrderUrls.add(urlStr)) {
            return;
        }
        // 240000 ms in total at a 10000 ms interval gives about one poll every 10 seconds for 4
        // minutes.
        QueryOrderTimer queryOrderTimer = new QueryOrderTimer(activity, urlStr, 240000, 10000);
        queryOrderTimer.start();
    }

    /**
     * Polls one order-check URL. Each tick sends a GET, and a reply other than "0" is taken as the
     * paid amount and reported once. It goes to the channel of the logged-in user and to
     * reportPayUser, and then the URL is dropped from storage and from the guard set and the timer
     * is cancelled. If no such reply comes before time runs out, onFinish drops the URL the same
     * way, so it is not polled on the next launch.
     */
    private class QueryOrderTimer extends CountDownTimer {

        private String orderUrl;
        private Activity activity;

        QueryOrderTimer(Activity activity, String orderUrl, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            this.orderUrl = orderUrl;
            this.activity = activity;

        }

        @Override
        public void onFinish() {
            // Clearing both the guard set and the stored list lets a later checkPayStatus add this
            // URL again if the page asks for it.
            queryingOrderUrls.remove(orderUrl);
            removeCheckUrl(activity, orderUrl);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!TextUtils.isEmpty(orderUrl)) {
                Soul.<String>loopGet(orderUrl).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String amount = response.body();
                        // "0" means not paid yet, and the next tick asks again.
                        if (!response.body().equals("0")) {
                            LogUtil.log("上传金额 = " + response.body());
                            // At most one channel branch runs, chosen by the logged-in user.
                            // isUC() reports the amount. isTouTiao() checks the order again
                            // through an appId-specific endpoint. isBaidu() records a purchase and
                            // the pay user. GDT reporting is separate and can run in addition to
                            // any of these.
                            if (XYLoginCenter.instance().getLoginUser().isUC()) {
                                UcAgent.reportPay(amount);
                            } else if (XYLoginCenter.instance().getLoginUser().isTouTiao()) {
                                // AppId "251" uses checkOrder251, and every other appId uses
                                // checkOrderNew.
                                if (TextUtils.equals(XYConfig.appId, "251")) {
                                    checkOrder251(orderUrl);

                                } else {
                                    checkOrderNew(orderUrl);
                                }
                            } else if (XYLoginCenter.instance().getLoginUser().isBaidu()) {
                                BaiduAgent.onPurchase();

                                BaiduAgent.reportPayUser(XYLoginCenter.instance().getLoginUser().id);
                            }
                            if (XYConfig.isGDT) {
                                // The order id sent to GdtAgent is read back from the app_order_id
                                // query parameter of the polled URL.
                                GdtAgent.reportPurchase(XYLoginCenter.instance().getLoginUser().id, Uri.parse(orderUrl).getQueryParameter("app_order_id"), amount);
                                GdtAgent.reportPayUser(XYLoginCenter.instance().getLoginUser().id);
                            }

                            reportPayUser(XYLoginCenter.instance().getLoginUser().id, XYLoginCenter.instance().getLoginUser().from);
                            removeCheckUrl(activity, orderUrl);
                            queryingOrderUrls.remove(orderUrl);
                            // CountDownTimer does not call onFinish after cancel, so the cleanup
                            // just above has to happen here.
                            QueryOrderTimer.this.cancel();
                        }
                    }

                });
            }
        }
    }

    /**
     * Delivers the file chooser result to whichever WebView upload callback is waiting. The
     * multi-file callback gets an array, or null on cancel; otherwise the single-file callback
     * gets one Uri or null. Each callback is set to null after use, so it is not called again for
     * a later result.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);


        if (requestCode == XYConfig.FILE_CHOOSER_REQUEST_CODE) {
            // Single-file result: the data Uri, but only when the chooser returned RESULT_OK with
            // an Intent. Otherwise it is null, which tells the page the pick was cancelled.
            Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
            if (ProgressWebChromeClient.filePathCallbacks != null) {
                if (requestCode != XYConfig.FILE_CHOOSER_REQUEST_CODE) {
                    return;
                }
                Uri[] results = null;
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        clipData = data.getClipData();
                    }
                    // ClipData holds several picked items, and each item's Uri fills the array in
                    // order.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }

                    // When the Intent also has a data string, the array is replaced by a
                    // one-element array holding that Uri.
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
                ProgressWebChromeClient.filePathCallbacks.onReceiveValue(results);
                ProgressWebChromeClient.filePathCallbacks = null;
            } else if (ProgressWebChromeClient.filePathCallback != null) {
                ProgressWebChromeClient.filePathCallback.onReceiveValue(result);
                ProgressWebChromeClient.filePathCallback = null;
            }
        }
    }

    /**
     * Runs the base setup, raises loadTimeout to 30000 for mustWebGL builds, and starts UcAgent
     * when a UC app id was configured. It then fetches pay configuration with request type "1". On
     * success the static XYConfig pay fields are copied into the pay center's config, which is
     * created if absent. A failure is ignored, and allPay fetches the config again when needed.
     */
    @Override
    public void beforeCreate(Activity activity, Bundle icicle) {

        super.beforeCreate(activity, icicle);

        if (XYConfig.mustWebGL) {
            loadTimeout = 30000;
        }
        LogUtil.log("参数初始化完成");

        if (!TextUtils.isEmpty(ucAppId)) {
            UcAgent.onCreate();
        }
        initActivity(activity);
        requestPayConfig(activity, "1", new XYCallback() {
            @Override
            public void onSuccess(int code, Bundle dataBundle) {
                if (XYPayCenter.instance().config == null) {
                    // The fully qualified name is needed because the imported XYConfig is a
                    // different class, the static settings class with the same simple name.
                    XYPayCenter.instance().config = new com.xy.common.xysdk.data.XYConfig();
                }
                XYPayCenter.instance().config.payType = XYConfig.payType;
                XYPayCenter.instance().config.payUrl = XYConfig.payUrl;
                XYPayCenter.instance().config.vipLeft = XYConfig.vipLeft;
                XYPayCenter.instance().config.vipRight = XYConfig.vipRight ;
                XYPayCenter.instance().config.vipXLeft = XYConfig.vipXLeft;
            }

            @Override
            public void onFail(int code, String message) {

            }
        });
    }

    @Override
    public void onApplicationCreate(android.app.Application application, Bundle meta) {
        super.onApplicationCreate(application, meta);
        // On a simulator, QbSdk is told to use the system WebView instead of its own core.
        if (meta.getBoolean("isSimulator", false)) {
            QbSdk.forceSysWebView();
        }
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(application, x5InitCallback);
        XYConfig.appId = AppInfoUtils.getAppId(application);
        XYConfig.aid = AppInfoUtils.getAid(application);


        int aid = meta.getInt("touTiaoAId", 0);
        touTiaoAppName = meta.getString("touTiaoAppName", "");
        if (!TextUtils.isEmpty(touTiaoAppName)) {
            // The channel is appId and aid joined by a hyphen. For example, appId "12" with aid
            // "3" gives "12-3".
            TeaAgent.init(TeaConfigBuilder.create(application).setAppName(touTiaoAppName).setAid(aid).setChannel(XYConfig.appId + "-" + XYConfig.aid).createTeaConfig());
        }

        ucAppId = meta.getString("UCAppId", "");
        String appName = meta.getString("UCAppName", "");

        if (!TextUtils.isEmpty(ucAppId)) {
            UcAgent.init(application, ucAppId, appName);
        }
        long baiduAppId = meta.getLong("BaiduAppId", 0);
        String baiduAppKey = meta.getString("BaiduAppKey", "");
        // BaiduAgent starts only for a non-zero BaiduAppId. The default of 0 marks the metadata as
        // absent.
        if (baiduAppId != 0) {
            BaiduAgent.init(application, baiduAppId, baiduAppKey);
        }

        if (XYConfig.isGDT) {
            GdtAgent.init(application, meta.getString("channelAppId", ""), meta.getString("channelAppKey", ""));
        }


        if (XYConfig.isPush) {
            try {
                Class<?> classType = Class.forName("com.xy.sdk.push.XYPush");
                Method method = classType.getDeclaredMethod("initApplication", Application.class, Bundle.class);
                method.invoke(classType, application, meta);
            } catch (Exception e) {
                LogUtil.log("pushError = " + e.toString());
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        // TeaAgent follows the activity's start and stop only when touTiaoAppName was configured.
        if (!TextUtils.isEmpty(touTiaoAppName)) {
            TeaAgent.onResume(activity);
        }
    }


    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        if (!TextUtils.isEmpty(touTiaoAppName)) {
            TeaAgent.onPause(activity);
        }
    }

    /**
     * Sets the optional login background, builds the views, starts SdkManager, and notifies push
     * and GDT. It finishes with saveDeviceConfig, which opens the login flow, so the views already
     * exist when login begins.
     */
    @Override
    public void afterCreate(Activity activity, Bundle icicle) {
        super.afterCreate(activity, icicle);

        // The drawable id is looked up by name, and only a positive id replaces the default
        // background.
        int loginBgIconId = ResUtils.getId(activity, "drawable", "loginbg");
        if (loginBgIconId > 0) {
            loginBackground.setImageResource(loginBgIconId);
        }


        initViews(activity);

        SdkManager.getInstance().start();

        if (XYConfig.isPush) {
            try {
                Class<?> classType = Class.forName("com.xy.sdk.push.XYPush");
                Method method = classType.getDeclaredMethod("oncreate", Activity.class, Bundle.class);
                method.invoke(classType, activity, null);
            } catch (Exception e) {
                LogUtil.log("pushError = " + e.toString());
            }
        }

        if (XYConfig.isGDT) {
            GdtAgent.onCreate(activity);
        }


        saveDeviceConfig(activity);

    }

    /**
     * Refreshes pay configuration with request type "2" only when the stored last-config time is
     * more than 12 hours old or lies in the future. It then forwards resume to the active agents.
     */
    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);

        long lastTime = System.currentTimeMillis() - PrefsHelper.getLastConfigTime(activity);

        // 12 * 60 * 60 * 1000 = 43,200,000 ms. A negative difference means the stored time is
        // ahead of the clock, for example after the device clock was moved back, and that also
        // forces a refresh.
        if (lastTime < 0 || lastTime > 12 * 60 * 60 * 1000) { //超过12小时
        requestPayConfig(activity, "2", new XYCallback() {
            @Override
            public void onSuccess(int code, Bundle dataBundle) {
                if (XYPayCenter.instance().config == null) {
                    XYPayCenter.instance().config = new com.xy.common.xysdk.data.XYConfig();
                }
                XYPayCenter.instance().config.payType = XYConfig.payType;
                XYPayCenter.instance().config.payUrl = XYConfig.payUrl;
                XYPayCenter.instance().config.vipLeft = XYConfig.vipLeft;
                XYPayCenter.instance().config.vipRight = XYConfig.vipRight ;
                XYPayCenter.instance().config.vipXLeft = XYConfig.vipXLeft;
            }

            @Override
            public void onFail(int code, String message) {

            }
        });
        }
        if (!TextUtils.isEmpty(touTiaoAppName)) {
            TeaAgent.onResume(activity);
        }
        if (XYConfig.isLandscape) {
            XYSdk.onResume(activity);
        }
        BaiduAgent.onResume();
        if (XYConfig.isGDT) {
            GdtAgent.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        if (!TextUtils.isEmpty(touTiaoAppName)) {
            TeaAgent.onPause(activity);
        }
        if (XYConfig.isLandscape) {
            XYSdk.onPause(activity);
        }
    }


    /**
     * Writes device and app identifiers to preferences, resets "once" to "none", stores the IMEI
     * and gives the pay center the game id. It then starts login with isFirst set to true.
     * afterCreate calls it, so the first login attempt begins here.
     */
    public void saveDeviceConfig(Activity mActivity) {
        PrefsHelper.put(mActivity, "once", "none");
        //保存用户设备信息
        PrefsHelper.put(mActivity, "macaddr", XYConfig.mac);
        PrefsHelper.put(mActivity, "aid", XYConfig.aid);
        PrefsHelper.put(mActivity, "gameid", XYConfig.gameId);
        PrefsHelper.put(mActivity, "appid", XYConfig.appId);
        PrefsHelper.put(mActivity, "design_id", XYConfig.desginId);
        PrefsHelper.put(mActivity, "version", "" + XYConfig.appVersion);
        PrefsHelper.put(mActivity, "package", mActivity.getPackageName());
        PrefsHelper.put(mActivity, "bd_vid", XYConfig.bdVid);
        PrefsHelper.put(mActivity, "isNativeLogin", "yes");
        PrefsHelper.put(mActivity, "imei", XYConfig.imei);
        if (XYConfig.isLandscape) {
            // Landscape builds store "ball" as "no"; portrait builds leave any earlier value as it
            // was.
            PrefsHelper.put(mActivity, "ball", "no");
        }

        PreferenceUtils.setIMEI(mActivity, XYConfig.imei);

        //显示登录
        XYPayCenter.instance().gameId = XYConfig.gameId;
        showLogin(mActivity, false, true);
    }


    /**
     * Landscape builds hand the press to the base class. Otherwise, two presses less than 1000 ms
     * apart end the process. The WebView goes back a page only when the platform is shown, the
     * page is not the portal index and there is history. Every other single press shows the exit
     * hint.
     */
    @Override
    public void onBackPressed(final Activity mActivity) {
        if (XYConfig.isLandscape) {
            super.onBackPressed(mActivity);
            return;
        }
        lastBackPressTimes[1] = SystemClock.uptimeMillis();
        // Example: a press at 50,000 ms shows the hint and stores 50,000 in slot 0. A press at
        // 50,600 gives 600 < 1000 and exits. A press that navigates back does not update slot 0,
        // so it never arms an exit.
        if (lastBackPressTimes[1] - lastBackPressTimes[0] < 1000) {
            LogUtil.log("finish");
            if (XYLoginCenter.instance().getLoginUser().isUC()) {
                UcAgent.onExit();
            }
            mActivity.finish();
            System.exit(0);
        } else {
            if (webView == null || TextUtils.isEmpty(webView.getUrl())) {
                lastBackPressTimes[0] = lastBackPressTimes[1];
                ToastUtil.show(mActivity, "  再按一次退出游戏  ");
                return;
            } else if (webView != null && webView.getUrl().contains("www.portal.example/h5platform/index.html")) {
                lastBackPressTimes[0] = lastBackPressTimes[1];
                ToastUtil.show(mActivity, "  再按一次退出游戏  ");
                return;
            }


            if (webView != null && webView.canGoBack()) {
                if (!XYConfig.isShowXYPlatform) {
                    lastBackPressTimes[0] = lastBackPressTimes[1];
                    ToastUtil.show(mActivity, "  再按一次退出游戏  ");
                } else
                    webView.goBack();
            } else {
                lastBackPressTimes[0] = lastBackPressTimes[1];
                ToastUtil.show(mActivity, "  再按一次退出游戏  ");

            }
        }
    }


    /**
     * Registers the orientation-specific bridge under the JavaScript name "JS", so page script
     * calls the methods below on that object. It then sets the progress client and picks the
     * WebView client by the simulator flag.
     */
    @Override
    protected void initWebView(Activity mContext) {
        super.initWebView(mContext);

        if (XYConfig.isLandscape) {
            webView.addJavascriptInterface(new LandscapeJsBridge(mContext, webView), "JS");
        } else {
            webView.addJavascriptInterface(new PortraitJsBridge(mContext, webView), "JS");
        }

        webView.setWebChromeClient(new ProgressWebChromeClient(mContext));

        if (XYConfig.isSimulator) {
            webView.setWebViewClient(new SimulatorWebViewClient(mContext));
        } else {
            webView.setWebViewClient(new BaseWebViewClient(mContext));
        }
        LogUtil.log("initWebView    初始化完成");

    }

    class LandscapeJsBridge extends JsBridge {

        public LandscapeJsBridge(Activity mContext, WebView webView) {
            super(mContext, webView);
        }

        @JavascriptInterface
        public void nativeLogin(final String params) {

            LogUtil.log("nativeLogin");
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        XYLoginCenter.instance().isUserLogout = true;
                        // params is comma-separated, and only the first field is read. "1" marks
                        // the user as logged out in preferences and opens login, "2" opens login
                        // in relogin mode, and anything else does nothing. A null params throws
                        // inside the try and shows the failure toast.
                        String[] arr = params.split(",");
                        if ("1".equals(arr[0])) {
                            PreferenceUtils.setUserLogout(activity, true);
                            showLogin(activity, false, false);
                        } else if ("2".equals(arr[0])) {
                            showLogin(activity, true, false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show(activity, "账号操作失败，请重新再试！");
                    }
                }
            });
        }

        /**
         * Opens the pay dialog at once when the cached config has both payType and payUrl.
         * Otherwise it first fetches config with type "2" and shows a toast if that fails. In both
         * cases roleId is stored as resourceId. For isUC() or isTouTiao() users, it also builds an
         * order-check URL from the call's arguments and queues it through checkPayStatus.
         */
        @JavascriptInterface
        public void allPay(final String serverName,
                           final String roleId,
                           final String roleName,
                           final String price,
                           final String productName,
                           final String resourceId, final String callBackUrl, final String orderId, final String thirdOrder, final String area, final String channel, final String channelOrderUrl, final String isNativePay) {
            LogUtil.log("allPay");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //如果已经存在配置了则直接打开支付
                    if (XYPayCenter.instance().config != null && !TextUtils.isEmpty(XYPayCenter.instance().config.payType) &&
                            !TextUtils.isEmpty(XYPayCenter.instance().config.payUrl)) {
                        XYPayCenter.instance().config.resourceId = roleId;
                        XYPayCenter.instance().startPayDialog(activity, new XYPayCallback() {
                            @Override
                            public void onPayComplete(String payType) {

                            }

                            @Override
                            public void onPayError(String message) {

                            }
                        }, orderId, channelOrderUrl, price, callBackUrl, roleName, isNativePay, resourceId, productName, area);
                    } else {
                        requestPayConfig(activity, "2", new XYCallback() {
                            @Override
                            public void onSuccess(int code, Bundle dataBundle) {
                                if (XYPayCenter.instance().config == null) {
                                    XYPayCenter.instance().config = new com.xy.common.xysdk.data.XYConfig();
                                }
                                XYPayCenter.instance().config.resourceId = roleId;
                                XYPayCenter.instance().config.payType = XYConfig.payType;
                                XYPayCenter.instance().config.payUrl = XYConfig.payUrl;
                                XYPayCenter.instance().config.vipLeft = XYConfig.vipLeft;
                                XYPayCenter.instance().config.vipRight = XYConfig.vipRight ;
                                XYPayCenter.instance().config.vipXLeft = XYConfig.vipXLeft;
                                XYPayCenter.instance().startPayDialog(activity, new XYPayCallback() {
                                    @Override
                                    public void onPayComplete(String payType) {

                                    }

                                    @Override
                                    public void onPayError(String message) {

                                    }
                                }, orderId, channelOrderUrl, price, callBackUrl, roleName, isNativePay, resourceId, productName, area);
                            }

                            @Override
                            public void onFail(int code, String message) {
                                ToastUtil.show(activity, "参数获取失败，请重新再试");
                            }
                        });
                    }


                    // The check URL is queued right away, without waiting for the pay dialog to
                    // finish, and QueryOrderTimer then polls it for up to 4 minutes.
                    if (XYLoginCenter.instance().getLoginUser().isUC() || XYLoginCenter.instance().getLoginUser().isTouTiao()) {
                        StringBuilder builder = new StringBuilder("https://www.portal.example/h5/api/checkorder?");
                        builder.append("app_order_id=");
                        builder.append(resourceId);
                        builder.append("&uid=");
                        builder.append(channelOrderUrl);
                        builder.append("&gid=");
                        builder.append(XYConfig.gameId);
                        builder.append("&sid=");
                        builder.append(isNativePay);
                        builder.append("&money=");
                        builder.append(orderId);
                        builder.append("&appid=");
                        builder.append(XYConfig.appId);

                        // from is appended only when non-empty, and it is not URL-encoded.
                        if (!TextUtils.isEmpty(XYLoginCenter.instance().user.from)) {
                            builder.append("&from=");
                            builder.append(XYLoginCenter.instance().user.from);
                        }

                        LogUtil.log(builder.toString());
                        checkPayStatus(activity, builder.toString());
                    }
                }
            });
        }


        @JavascriptInterface
        public void openBrowser(final String url) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Any failure, such as no app being able to open the URL, is caught and
                        // printed.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Bridge for portrait builds. Compared with the landscape bridge, it logs out through the
     * login center and sets nativeLoginCalled. It queues order checks for more channels through
     * queryOrder instead of opening payment, and it reports close and role creation to UcAgent.
     */
    class PortraitJsBridge extends JsBridge {

        public PortraitJsBridge(Activity mContext, WebView webView) {
            super(mContext, webView);
        }


        @JavascriptInterface
        public void nativeLogin(final String params) {
            // Set on the calling thread before the UI work is posted. From then on, enterGame
            // takes the direct play-game URL.
            GameSdkDelegate.this.nativeLoginCalled = true;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        XYLoginCenter.instance().isUserLogout = true;
                        String[] arr = params.split(",");
                        if ("1".equals(arr[0])) {
                            XYLoginCenter.instance().logout(activity);
                            showLogin(activity, false, false);
                            // Shows the login background again so the old game page stays covered
                            // while login is up. ProgressWebChromeClient hides it when the next
                            // page reaches 100 percent.
                            if (GameSdkDelegate.this.webView != null && GameSdkDelegate.this.loginBackground.getVisibility() == View.GONE) {
                                GameSdkDelegate.this.loginBackground.setVisibility(View.VISIBLE);
                            }
                        } else if ("2".equals(arr[0])) {
                            showLogin(activity, true, false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show(activity, "账号操作失败，请重新再试！");
                    }
                }
            });
        }

        @JavascriptInterface
        public void queryOrder(final String serverName,
                               final String roleId,
                               final String roleName,
                               final String price,
                               final String productName,
                               final String resourceId, final String callBackUrl, final String orderId, final String thirdOrder, final String area, final String channel, final String channelOrderUrl, final String isNativePay) {
            LogUtil.log("queryOrder 调用 = " + XYLoginCenter.instance().getLoginUser().from);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Queued for isUC(), isTouTiao() or isBaidu() users, and for any user when GDT
                    // is on; other users get no order check.
                    if (XYLoginCenter.instance().getLoginUser().isUC() || XYLoginCenter.instance().getLoginUser().isTouTiao() || XYLoginCenter.instance().getLoginUser().isBaidu() || XYConfig.isGDT) {
                        StringBuilder builder = new StringBuilder("https://www.portal.example/h5/api/checkorder?");
                        builder.append("app_order_id=");
                        builder.append(resourceId);
                        builder.append("&uid=");
                        builder.append(channelOrderUrl);
                        builder.append("&gid=");
                        builder.append(XYConfig.gameId);
                        builder.append("&sid=");
                        builder.append(isNativePay);
                        builder.append("&money=");
                        builder.append(orderId);
                        builder.append("&appid=");
                        builder.append(XYConfig.appId);

                        if (!TextUtils.isEmpty(XYLoginCenter.instance().user.from)) {
                            builder.append("&from=");
                            builder.append(XYLoginCenter.instance().user.from);
                        }

                        LogUtil.log(builder.toString());
                        checkPayStatus(activity, builder.toString());
                    }
                }
            });
        }

        /**
         * For isUC() users, UcAgent is told about the exit before the base close runs.
         */
        @Override
        @JavascriptInterface
        public void close() {
            if (XYLoginCenter.instance().getLoginUser().isUC()) {
                UcAgent.onExit();
            }
            super.close();
        }

        @JavascriptInterface
        public void openBrowser(final String url) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Passes the raw params string to UcAgent for isUC() users; for other users the call does
         * nothing.
         */
        @JavascriptInterface
        public void createRole(final String params) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (XYLoginCenter.instance().getLoginUser().isUC()) {
                        UcAgent.reportCreateRole(params);
                    }
                }
            });
        }
    }

    class ProgressWebChromeClient extends BaseWebChromeClient {
        public ProgressWebChromeClient(Activity context) {
            super(context);
        }

        /**
         * At 100 percent progress, the login background is hidden and the loading view dismissed,
         * which reveals the page after each load.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogUtil.log("onProgressChanged = " + newProgress);

            if (newProgress == 100) {
                if (GameSdkDelegate.this.webView != null && GameSdkDelegate.this.loginBackground.getVisibility() != View.GONE) {
                    GameSdkDelegate.this.loginBackground.setVisibility(View.GONE);
                }
                GameSdkDelegate.this.hideLoading();
            }

        }
    }

    class SimulatorWebViewClient extends BaseWebViewClient {
        public SimulatorWebViewClient(Context context) {
            super(context);
        }

        /**
         * Both overloads return null, so no request is intercepted and the WebView fetches every
         * resource itself.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            return null;
        }
    }
}
