/*
 * Fills XYConfig from the manifest's meta-data and the device when the application starts, then
 * builds the activity's screen. afterCreate inflates the game layout and finds the web container,
 * login background and loading view, initActivity sets up the window, and initViews creates an X5
 * WebView and adds it to the container. loadUrl shows the loading view under a timeout, and
 * requestPayConfig copies the portal's pay config into XYConfig and stamps the fetch time. Calls
 * must keep that order: afterCreate before initViews, and initViews before loadUrl.
 */
package com.xy.sdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.xy.sdk.common.bean.XYConfig;
import com.xy.sdk.common.callback.XYCallback;
import com.xy.sdk.common.utils.AppInfoUtils;
import com.xy.sdk.common.utils.ResUtils;
import com.xy.sdk.common.utils.SpUtils;
import com.xy.sdk.network.bean.XYCommonResp;
import com.xy.sdk.util.LogUtil;
import com.xy.sdk.util.ToastUtil;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

import java.util.Map;

public class BaseSdkDelegate {

    /**
     * Preference key for the time of the last successful pay-config fetch. requestPayConfig writes
     * it as a long, and PrefsHelper.getLastConfigTime reads it back with a long default.
     */
    public static final String LAST_CONFIG_TIME = "last_config_time";

    /**
     * Stays null until initWebView runs. onResume and onPause skip the page while it is null.
     */
    protected WebView webView;
    protected ImageView loginBackground;
    /**
     * loadUrl shows this view and hideLoading hides it. The timeout decides by its visibility
     * alone.
     */
    protected View loadingView;
    protected ViewGroup webContainer;
    protected boolean nativeLoginCalled;
    /**
     * Set from the flag the X5 callback reports when view init finishes. It is false until then.
     */
    protected boolean isTbsInit;
    /**
     * Milliseconds after which a load that still shows the loading view counts as timed out.
     */
    protected long loadTimeout = 15000;

    /**
     * The timeout pending for the latest load, kept so that the next load can cancel it.
     */
    private Runnable loadTimeoutCheck;

    /**
     * Pre-init callback for the X5 engine. Only the view-init result is kept, and core init is
     * ignored.
     */
    protected QbSdk.PreInitCallback x5InitCallback = new QbSdk.PreInitCallback() {
        @Override
        public void onCoreInitFinished() {
        }

        @Override
        public void onViewInitFinished(boolean isX5Core) {
            isTbsInit = isX5Core;
            LogUtil.log("onViewInitFinished = " + isX5Core);
        }
    };

    public void onApplicationCreate(Application application, Bundle meta) {
        // isMetaTrue is true only for the text true, in any case. An absent key or a value such as
        // 1 leaves the flag false.
        XYConfig.isPush = AppInfoUtils.isMetaTrue(meta, "isPush");
        XYConfig.isFirst = AppInfoUtils.isMetaTrue(meta, "isFirst");
        XYConfig.isLandscape = AppInfoUtils.isMetaTrue(meta, "isLandscape");
        XYConfig.isShowXYPlatform = AppInfoUtils.isMetaTrue(meta, "isShowXYPlatform");
        XYConfig.isPCLogin = AppInfoUtils.isMetaTrue(meta, "isPCLogin");
        XYConfig.isGDT = AppInfoUtils.isMetaTrue(meta, "isGDT");
        XYConfig.mustWebGL = AppInfoUtils.isMetaTrue(meta, "mustWebGL");
        XYConfig.isSimulator = AppInfoUtils.isMetaTrue(meta, "isSimulator");
        // An absent key gives an empty string rather than null.
        XYConfig.pushPid = AppInfoUtils.getMetaValue(meta, "pushPid");
        XYConfig.gameId = AppInfoUtils.getMetaValue(meta, "gameId");
        XYConfig.playGameUrl = AppInfoUtils.getMetaValue(meta, "playGameUrl");
        XYConfig.desginId = AppInfoUtils.getMetaValue(meta, "desginId");
        XYConfig.bdVid = AppInfoUtils.getMetaValue(meta, "bdVid");

        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        XYConfig.model = Build.MODEL;
        // Width, then height, in pixels as measured at application start, e.g. 1080x1920.
        XYConfig.res = metrics.widthPixels + "x" + metrics.heightPixels;
        // The imei field receives the ANDROID_ID.
        XYConfig.imei = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        XYConfig.mac = ((WifiManager) application.getSystemService(Application.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        // A lookup failure is only logged, which leaves appVersion at 0 and appVersionName empty.
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            XYConfig.appVersion = info.versionCode;
            XYConfig.appVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.log("package not found: " + e);
        }
    }

    public void beforeCreate(Activity activity, Bundle icicle) {
    }

    public void afterCreate(Activity activity, Bundle icicle) {
        // Resources are looked up by name at run time. A view id that is not found is 0, which
        // matches no view, so that field stays null.
        activity.setContentView(ResUtils.getId(activity, "layout", "xy_activity_game"));
        webContainer = activity.findViewById(ResUtils.getId(activity, "id", "xy_web_container"));
        loginBackground = activity.findViewById(ResUtils.getId(activity, "id", "xy_login_background"));
        loadingView = activity.findViewById(ResUtils.getId(activity, "id", "xy_loading"));
    }

    protected void initActivity(Activity activity) {
        // Keeps the screen on. The orientation follows XYConfig.isLandscape, so
        // onApplicationCreate must have run first.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.setRequestedOrientation(XYConfig.isLandscape
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void initViews(Activity activity) {
        // The WebView must exist before it is added, and webContainer must already come from
        // afterCreate.
        initWebView(activity);
        webContainer.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void initWebView(Activity activity) {
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        // JavaScript lets the game page run, and DOM storage gives it localStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    public void loadUrl(final Activity activity, String url) {
        LogUtil.log("loadUrl = " + url);
        loadingView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
        // Cancels the previous load's timeout, so only the newest load's check can fire.
        loadingView.removeCallbacks(loadTimeoutCheck);
        loadTimeoutCheck = new Runnable() {
            @Override
            public void run() {
                // If hideLoading has already run, nothing happens. Otherwise, after loadTimeout
                // (15000 ms), the loading view is hidden and a toast asks the player to check the
                // network.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    hideLoading();
                    ToastUtil.show(activity, "游戏加载超时，请检查网络后重试");
                }
            }
        };
        loadingView.postDelayed(loadTimeoutCheck, loadTimeout);
    }

    public void hideLoading() {
        // Does nothing while the view is null, that is, before afterCreate.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void requestPayConfig(final Activity activity, String type, final XYCallback callback) {
        // Sends the game id, app id, aid and requested type as query params.
        Soul.<XYCommonResp<Map<String, String>>>loopGet("https://www.portal.example/h5/api/payconfig")
                .params("gid", XYConfig.gameId).params("appid", XYConfig.appId).params("aid", XYConfig.aid)
                .params("type", type)
                .execute(new JsonCallback<XYCommonResp<Map<String, String>>>(new TypeToken<XYCommonResp<Map<String, String>>>() {
                }) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<Map<String, String>>> response) {
                        // Any errNo other than 0, or a missing result, counts as a refusal.
                        // XYConfig's pay fields then keep their old values and no time is stamped.
                        if (!"0".equals(response.body().errNo) || response.body().result == null) {
                            callback.onFail(-1, "pay config refused");
                            return;
                        }
                        Map<String, String> config = response.body().result;
                        XYConfig.payType = config.get("payType");
                        XYConfig.payUrl = config.get("payUrl");
                        XYConfig.vipLeft = config.get("vipLeft");
                        XYConfig.vipRight = config.get("vipRight");
                        XYConfig.vipXLeft = config.get("vipXLeft");
                        // Stamped only on success, and stored as a long, so
                        // PrefsHelper.getLastConfigTime reads it without a cast error.
                        SpUtils.put(activity, LAST_CONFIG_TIME, System.currentTimeMillis());
                        // Success carries code 0 and no bundle. Both failure paths carry -1.
                        callback.onSuccess(0, null);
                    }

                    @Override
                    public void onError(Response<XYCommonResp<Map<String, String>>> response) {
                        // super runs first, so the JsonCallback base still sees the error before
                        // the caller is told.
                        super.onError(response);
                        callback.onFail(-1, "pay config failed");
                    }
                });
    }

    public void onLoginComplete() {
        LogUtil.log("onLoginComplete");
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onResume(Activity activity) {
        if (webView != null) {
            // Pauses and resumes the page together with the activity.
            webView.onResume();
        }
    }

    public void onPause(Activity activity) {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onBackPressed(Activity activity) {
        // Back closes the activity at once here.
        activity.finish();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
