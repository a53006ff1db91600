/*
 * Starts the activity under Robolectric as a signed-in player, with portal requests answered by a
 * loopback server, then prints the game view's URL and the latest toast.
 */
package com.xy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.portal.PortalStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start command, mvn test -Dtest=StartApp: the host's part, as a player would start the game. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        PortalStandIn portal = new PortalStandIn();
        // Soul reads this property on every request, so it must be set before the activity is
        // built or earlier requests would go to their own host.
        System.setProperty("soul.origin", portal.start());
        // With the user set before setup, xyLogin answers onLoginSuccess at once instead of
        // waiting.
        XYLoginCenter.instance().user = new XYUserInfo("10001", "player", "", "", "", "token-10001");

        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The HTTP callbacks are posted to the main looper, so they run only while it is idled
        // here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Expects the game WebView as the container's first child; anything else fails the cast.
        WebView game = (WebView) ((ViewGroup) activity.findViewById(R.id.xy_web_container)).getChildAt(0);
        System.out.println("game url: " + game.getUrl());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        portal.stop();
    }
}
