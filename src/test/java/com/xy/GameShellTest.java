/*
 * Runs the shell under Robolectric. Before each test the framework creates the application, so
 * GameApplication.onCreate has already read the manifest's meta-data, and each test then builds
 * GameActivity and drives it. setUp starts a fresh local portal, seeds its pay config and signs in
 * a fixed user. Helpers reach the page's WebView and its JS bridge, read debug logs and count
 * portal requests. Portal answers arrive asynchronously, so await sleeps and idles the paused main
 * looper until a condition holds. idle advances the clock to fire delayed work such as the
 * one-second game entry.
 */
package com.xy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYPayCenter;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.portal.PortalStandIn;
import com.xy.sdk.common.BaseSdkDelegate;
import com.xy.sdk.common.bean.XYConfig;
import com.xy.sdk.common.utils.PrefsHelper;
import com.xy.sdk.common.utils.SpUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The shell's jobs, run from its own Application and launcher Activity against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

    /**
     * The signed-in user's id. The user's token is token- followed by this id.
     */
    private static final String UID = "10001";
    /**
     * Path of the pay-config request, used to count how often it was fetched.
     */
    private static final String CONFIG = "/h5/api/payconfig";

    private final Application app = RuntimeEnvironment.getApplication();
    private PortalStandIn portal;

    @Before
    public void setUp() throws Exception {
        // A fresh portal for each test, so requests and data recorded by one test do not reach the
        // next.
        portal = new PortalStandIn();
        // Set as the soul.origin property before any activity starts, so start-up requests already
        // see it.
        System.setProperty("soul.origin", portal.start());
        portal.payConfig.put("payType", "alipay");
        portal.payConfig.put("payUrl", "https://www.portal.example/pay");
        // These singletons are static and outlive a test, so each one is reset. The user gets a
        // from value that makes isUC() true, and there is no login callback and no pay config.
        XYLoginCenter.instance().user = new XYUserInfo(UID, "player", "", "uc", "", "token-" + UID);
        XYLoginCenter.instance().callback = null;
        XYPayCenter.instance().config = null;
    }

    @After
    public void tearDown() {
        portal.stop();
    }

    /**
     * setup() drives create, start, post-create, resume and visible.
     */
    private static GameActivity start() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private static void idle(Duration duration) {
        // Advances the main looper's clock by the duration and runs each task that falls due, e.g.
        // the game entry posted one second after login.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main thread until the portal's answers have made done true. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. Each sleep lets portal answers arrive,
        // and each idle runs the callbacks they post.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static android.webkit.WebView page(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.xy_web_container);
        // The container's first child is the X5 WebView. getView() returns the framework WebView
        // behind it, which Robolectric can shadow.
        return (android.webkit.WebView) ((WebView) container.getChildAt(0)).getView();
    }

    private static Object bridge(Activity activity) {
        // The object registered on the page under the JavaScript name JS.
        return shadowOf(page(activity)).getJavascriptInterface("JS");
    }

    private static boolean logged(String tag, String message) {
        // Prefix match on the messages logged under the tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(message));
    }

    private long answered(String path) {
        // How many requests the portal received for exactly this path.
        return portal.requests.stream().filter(path::equals).count();
    }

    private static String checkUrls(Activity activity) {
        // The JSON array text of pending order-check URLs, or empty when none was ever stored.
        return (String) SpUtils.get(activity, "check_url_list", "");
    }

    @Test
    public void applicationStartReadsTheMetaDataAndStartsTheAdSdks() {
        // No activity is needed: the application's onCreate has already filled XYConfig and
        // started the channel and ad agents whose init lines are checked here.
        assertEquals("12", XYConfig.gameId);
        assertEquals("100", XYConfig.appId);
        assertTrue(XYConfig.isGDT);
        assertTrue(logged("TeaAgent", "init h5game aid=1234 channel=100-1"));
        assertTrue(logged("UcAgent", "init uc-app h5game"));
        assertTrue(logged("GdtAgent", "init gdt-app gdt-key"));
    }

    @Test
    public void activityStartSetsUpTheWindowWebViewAndPayConfigAndShowsLogin() throws Exception {
        GameActivity activity = start();
        // Portrait because isLandscape is false. The keep-screen-on flag is checked as a bit of
        // the window flags.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(bridge(activity) instanceof GameSdkDelegate.PortraitJsBridge);
        assertTrue(page(activity).getSettings().getJavaScriptEnabled());
        assertEquals("12", SpUtils.get(activity, "gameid", ""));
        assertTrue(logged("XYLoginCenter", "xyLogin relogin=false"));
        // The pay config arrives asynchronously, so the test waits for it before reading its type.
        await(() -> XYPayCenter.instance().config != null);
        assertEquals("alipay", XYPayCenter.instance().config.payType);
    }

    @Test
    public void sdkLoginEntersTheGameAfterOneSecond() {
        GameActivity activity = start();
        assertEquals("token-" + UID, SpUtils.get(activity, "native_token", ""));
        // Login succeeds during start-up, but the page stays empty until one second later. The
        // play URL then carries appid, aid, gameid, the native token and the uid, and sysinfo is
        // checked only by its prefix.
        assertEquals("登录成功，正在加载游戏...", ShadowToast.getTextOfLatestToast());
        assertNull(page(activity).getUrl());
        idle(Duration.ofSeconds(1));
        assertTrue(page(activity).getUrl().startsWith("https://www.portal.example/h5/game/play.html?appid=100&aid=1"
                + "&gameid=12&native_token=token-10001&sid=0&native_uid=10001&sysinfo=%7B%22ram%22"));
    }

    @Test
    public void enterGameLoadsThePlatformPageWhenNothingStopsIt() {
        // With isShowXYPlatform set and nothing else in the way, entry loads the platform loading
        // page and clears the first-open flag.
        XYConfig.isShowXYPlatform = true;
        GameActivity activity = start();
        idle(Duration.ofSeconds(1));
        assertEquals("https://www.portal.example/h5platform/ios/loading.html", page(activity).getUrl());
        assertFalse(PrefsHelper.isFirstOpen(activity));
    }

    @Test
    public void savedTokenLogsInThroughThePortal() throws Exception {
        // isPCLogin is set, there is no SDK user, and a saved uid and token are ones the portal
        // accepts. Login goes through the portal, and login type 1 is recorded.
        XYConfig.isPCLogin = true;
        XYLoginCenter.instance().user = null;
        portal.accounts.put(UID, "saved-token");
        PrefsHelper.saveLoginUid(app, UID);
        PrefsHelper.saveLoginToken(app, "saved-token");
        GameActivity activity = start();
        await(() -> page(activity).getUrl() != null);
        assertTrue(page(activity).getUrl().startsWith("https://www.portal.example/h5/play?gid=12&native_uid=10001"));
        assertEquals(UID, XYLoginCenter.instance().getLoginUser().id);
        assertEquals("1", PrefsHelper.getLoginType(activity));
    }

    @Test
    public void refusedLaunchTokenFallsBackToTheSdkLogin() throws Exception {
        XYConfig.isPCLogin = true;
        XYConfig.isFirst = true;
        // The launch extras are saved as login params even though the portal refuses the stale
        // token. The shell then falls back to the SDK login, and the web login path is requested
        // exactly once.
        Intent launch = new Intent(app, GameActivity.class).putExtra("uid", UID).putExtra("token", "stale");
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, launch).setup().get();
        assertEquals("stale", PrefsHelper.getLoginToken(activity));
        await(() -> "token-10001".equals(SpUtils.get(activity, "native_token", "")));
        assertEquals(1, answered("/h5/account/webadlogin"));
    }

    @Test
    public void landscapeBridgePaysLogsOutSwitchesAccountAndOpensTheBrowser() throws Exception {
        XYConfig.isLandscape = true;
        GameActivity activity = start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        GameSdkDelegate.LandscapeJsBridge js = (GameSdkDelegate.LandscapeJsBridge) bridge(activity);
        // allPay is called after the pay config arrives, so the dialog opens synchronously with
        // payType alipay. The order's check URL is queued by its resource id.
        await(() -> XYPayCenter.instance().config != null);
        js.allPay("s1", "role-1", "hero", "6", "gold", "res-1", "cb", "6", "t", "area", "ch", UID, "0");
        assertTrue(logged("XYPayCenter", "startPayDialog game=12 payType=alipay"));
        assertTrue(checkUrls(activity).contains("app_order_id=res-1"));
        // nativeLogin 1 sets the logout flag and 2 logs in again. openBrowser starts the next
        // activity with the URL as its data.
        js.nativeLogin("1");
        assertTrue(PreferenceUtils.isUserLogout(activity));
        js.nativeLogin("2");
        assertTrue(logged("XYLoginCenter", "xyLogin relogin=true"));
        js.openBrowser("https://www.portal.example/news");
        assertEquals("https://www.portal.example/news", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void allPayWithoutPayConfigFetchesItFirst() throws Exception {
        XYConfig.isLandscape = true;
        // With the portal's pay config emptied, the two start-up fetches leave no config. allPay
        // must therefore fetch once more, and the dialog opens only after that answer, now with
        // payType wechat.
        portal.payConfig.clear();
        GameActivity activity = start();
        await(() -> answered(CONFIG) == 2);
        portal.payConfig.put("payType", "wechat");
        portal.payConfig.put("payUrl", "https://www.portal.example/pay");
        ((GameSdkDelegate.LandscapeJsBridge) bridge(activity))
                .allPay("s1", "role-1", "hero", "6", "gold", "res-1", "cb", "6", "t", "area", "ch", UID, "0");
        // Nothing has opened synchronously, which shows the dialog waits for the fetch.
        assertFalse(logged("XYPayCenter", "startPayDialog"));
        await(() -> logged("XYPayCenter", "startPayDialog game=12 payType=wechat"));
    }

    @Test
    public void portraitBridgeCreatesRolesQueriesOrdersClosesAndLogsOut() throws Exception {
        GameActivity activity = start();
        GameSdkDelegate.PortraitJsBridge js = (GameSdkDelegate.PortraitJsBridge) bridge(activity);
        // createRole reports the role. queryOrder queues its check URL, and close reports exit and
        // finishes the activity.
        js.createRole("role-1");
        assertTrue(logged("UcAgent", "reportCreateRole role-1"));
        js.queryOrder("s1", "role-1", "hero", "6", "gold", "res-2", "cb", "6", "t", "area", "ch", UID, "0");
        assertTrue(checkUrls(activity).contains("app_order_id=res-2"));
        js.openBrowser("https://www.portal.example/news");
        assertEquals("https://www.portal.example/news", shadowOf(activity).getNextStartedActivity().getDataString());
        js.close();
        assertTrue(logged("UcAgent", "onExit"));
        assertTrue(activity.isFinishing());
        View background = activity.findViewById(R.id.xy_login_background);
        // The background is hidden by hand so the test can see nativeLogin 1 show it again and
        // clear the signed-in user.
        background.setVisibility(View.GONE);
        js.nativeLogin("1");
        assertNull(XYLoginCenter.instance().user);
        assertEquals(View.VISIBLE, background.getVisibility());
    }

    @Test
    public void orderChecksReportPaidOrdersAtOnceAndDropUnpaidOnesAfter240s() throws Exception {
        portal.paidOrders.put("paid-1", "6");
        GameActivity activity = start();
        GameSdkDelegate.PortraitJsBridge js = (GameSdkDelegate.PortraitJsBridge) bridge(activity);
        // paid-1 is already paid and unpaid-1 never is. The wait ends once the paid order has been
        // reported for the user and its URL has left the list.
        js.queryOrder("s1", "role-1", "hero", "6", "gold", "paid-1", "cb", "6", "t", "area", "ch", UID, "0");
        js.queryOrder("s1", "role-1", "hero", "6", "gold", "unpaid-1", "cb", "6", "t", "area", "ch", UID, "0");
        await(() -> portal.reported.contains(UID + " uc") && !checkUrls(activity).contains("=paid-1"));
        assertTrue(logged("UcAgent", "reportPay 6"));
        assertTrue(logged("GdtAgent", "reportPurchase " + UID + " paid-1 6"));
        assertTrue(logged("GdtAgent", "reportPayUser " + UID));
        // At 230 s the unpaid check is still queued. At 240 s it has been dropped, and still only
        // one report was sent.
        idle(Duration.ofSeconds(230));
        assertTrue(checkUrls(activity).contains("unpaid-1"));
        idle(Duration.ofSeconds(10));
        assertFalse(checkUrls(activity).contains("unpaid-1"));
        assertEquals(1, portal.reported.size());
    }

    @Test
    public void pendingOrderChecksArePolledAgainAtTheNextLogin() throws Exception {
        // A check URL stored before start-up is polled at login. Once paid, it is reported, and
        // the list becomes the empty JSON array.
        SpUtils.put(app, "check_url_list",
                new JSONArray().put("https://www.portal.example/h5/api/checkorder?app_order_id=kept-1").toString());
        portal.paidOrders.put("kept-1", "6");
        GameActivity activity = start();
        await(() -> portal.reported.contains(UID + " uc"));
        assertEquals("[]", checkUrls(activity));
    }

    @Test
    public void aSecondLoginDoesNotPollAPendingOrderTwice() throws Exception {
        SpUtils.put(app, "check_url_list",
                new JSONArray().put("https://www.portal.example/h5/api/checkorder?app_order_id=kept-1").toString());
        GameActivity activity = start();
        ((GameSdkDelegate.PortraitJsBridge) bridge(activity)).nativeLogin("2");
        // The user logs in a second time while the check is still pending, and only then does the
        // order turn paid. Ten seconds of clock let the polling find it.
        portal.paidOrders.put("kept-1", "6");
        idle(Duration.ofSeconds(10));
        await(() -> portal.reported.contains(UID + " uc"));
        // Extra time lets any duplicate report arrive before the count is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, portal.reported.size());
    }

    @Test
    public void scheduledPayUserCheckReportsAPayingUcPlayer() throws Exception {
        portal.payUsers.put(UID, "30");
        start();
        // Thirty minutes of clock let the scheduled pay-user check fire and report the 30 that the
        // portal returns.
        idle(Duration.ofMinutes(30));
        await(() -> logged("UcAgent", "reportPay 30"));
    }

    @Test
    public void backKeyToastsThenExitsOnASecondPressWithinOneSecond() {
        GameActivity activity = start();
        // Start-up's delayed work runs first, so the presses test only the back handling.
        idle(Duration.ofSeconds(2));
        activity.onBackPressed();
        // The first press only shows a toast and keeps the activity open.
        assertEquals("  再按一次退出游戏  ", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // This SecurityManager allows everything except System.exit, which it turns into a
        // SecurityException. The second press's exit can then be observed without ending the test
        // JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
            fail("no exit");
        } catch (SecurityException exit) {
            assertTrue(activity.isFinishing());
            assertTrue(logged("UcAgent", "onExit"));
        } finally {
            // Removed again so that code after this test runs without it.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void pageProgress100HidesTheLoginBackgroundAndTheLoading() {
        GameActivity activity = start();
        idle(Duration.ofSeconds(1));
        View background = activity.findViewById(R.id.xy_login_background);
        View loading = activity.findViewById(R.id.xy_loading);
        // One second after start, the game page is loading and the loading view is showing.
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Reporting progress 100 to the chrome client hides both the login background and the
        // loading view.
        shadowOf(page(activity)).getWebChromeClient().onProgressChanged(page(activity), 100);
        assertEquals(View.GONE, background.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void fileChooserHandsThePickedFileToThePage() {
        GameActivity activity = start();
        // A one-element array lets the lambda store the value it is handed.
        Uri[][] picked = new Uri[1][];
        shadowOf(page(activity)).getWebChromeClient().onShowFileChooser(page(activity), value -> picked[0] = value, null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(XYConfig.FILE_CHOOSER_REQUEST_CODE, chooser.requestCode);
        Uri file = Uri.parse("content://files/1");
        // Feeding RESULT_OK with the picked Uri back through the activity must reach the page's
        // callback as a one-element array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }

    @Test
    public void lifecycleReachesTheChannelsAndRefetchesPayConfigOnlyAfter12Hours() throws Exception {
        XYConfig.isLandscape = true;
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        // Robolectric's setup reaches onResume, which each of these four tags logs.
        for (String tag : new String[]{"TeaAgent", "XYSdk", "BaiduAgent", "GdtAgent"}) {
            assertTrue(tag, logged(tag, "onResume"));
        }
        // Start-up makes two pay-config requests. The sleep lets any extra request arrive before
        // the next count.
        await(() -> answered(CONFIG) == 2);
        Thread.sleep(300);
        // A pause, stop, start and resume shortly after a fetch must not fetch again, because the
        // saved fetch time is recent.
        controller.pause().stop().start().resume();
        assertTrue(logged("TeaAgent", "onPause") && logged("XYSdk", "onPause"));
        Thread.sleep(300);
        assertEquals(2, answered(CONFIG));
        // Backdating the fetch time by 13 hours, past the 12-hour limit, makes the next resume
        // fetch a third time.
        SpUtils.put(app, BaseSdkDelegate.LAST_CONFIG_TIME, System.currentTimeMillis() - Duration.ofHours(13).toMillis());
        controller.pause().resume();
        await(() -> answered(CONFIG) == 3);
    }

    @Test
    public void simulatorUsesTheSystemWebViewAndAClientThatInterceptsNothing() throws Exception {
        // Clears any forcing left by earlier tests before the simulator flag is set.
        QbSdk.unForceSysWebView();
        // isSimulator is added to the app's meta-data, and onCreate is run again so that XYConfig
        // and the delegate see it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("isSimulator", true);
        app.onCreate();
        assertTrue(QbSdk.getIsSysWebViewForcedByOuter());
        Object client = shadowOf(page(start())).getWebViewClient();
        boolean simulator = false;
        // The installed client is searched field by field for a SimulatorWebViewClient instance.
        for (Field field : client.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            simulator |= field.get(client) instanceof GameSdkDelegate.SimulatorWebViewClient;
        }
        assertTrue(simulator);
    }
}
