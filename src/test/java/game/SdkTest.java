/*
 * Checks that JSBridge's queries answer from the SdkMgr stub's settings and property store, and
 * that its actions reach the stub, whose printed "SdkMgr.<call> <options>" lines are read back
 * through out(). Property writes are shown not to land until the test idles, and a restart is
 * shown to produce a logout and a fresh, showing SplashDialog.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SdkTest extends GameTest {
    @Test
    public void queriesAnswerFromSettingsAndSetProperties() {
        launch();
        // The expected strings come through SdkMgr.setting, which prefers a unisdk.<key> system
        // property over sdk.properties, so a leftover system property would change these answers.
        assertEquals("1.0.0", JSBridge.getSDKVersion());
        assertEquals("netease", JSBridge.getLoginChannel());
        assertEquals("netease", JSBridge.getChannelName());
        assertEquals("netease", JSBridge.getAppChannel());
        // Features are a comma-separated setting matched whole, so MODE_HAS_SHARE must be listed
        // and MODE_HAS_PAY not; the bridge answers 1 or 0 rather than a boolean.
        assertEquals(1, JSBridge.getHasFeature("MODE_HAS_SHARE"));
        assertEquals(0, JSBridge.getHasFeature("MODE_HAS_PAY"));
        assertEquals(0, JSBridge.hasNotification());
        JSBridge.setUniSdkInt("level", 7);
        JSBridge.setUniSdkStr("name", "tom");
        // The set above has not taken effect yet, and 0 is also what an unset key reads as; 7
        // appears only after idle(1), so the write does not happen during the bridge call itself.
        assertEquals(0, JSBridge.getUnisdkPropInt("level"));
        idle(1);
        assertEquals(7, JSBridge.getUnisdkPropInt("level"));
        assertEquals("tom", JSBridge.getUnisdkPropStr("name"));
    }

    @Test
    public void actionsReachSdkAndLogoutRestartsGame() {
        MainActivity activity = launch();
        // Kept so the end of the test can show that restart replaced the dialog rather than
        // reshowing it.
        SplashDialog first = activity.mSplashDialog;
        JSBridge.openManager();
        JSBridge.uploadUserInfo();
        JSBridge.tryExit();
        JSBridge.pay();
        JSBridge.uniSdkLoginSuccess();
        JSBridge.share("image", "/sdcard/a.png");
        JSBridge.restart();
        idle(10);
        // Pay prints "pay: unpaid" from the stub instead of its options, uniSdkLoginSuccess shows
        // up as onNtReEnter, and restart shows up as logout.
        for (String call : new String[]{"ntOpenManager {}", "uploadUserinfo {}", "showExitDialog {}", "pay: unpaid",
                "onNtReEnter {}", "share {isFullImagePath=1, tp=image, bpath=/sdcard/a.png}", "logout {}"}) {
            assertTrue(call, out().contains("SdkMgr." + call));
        }
        assertNotSame(first, activity.mSplashDialog);
        assertTrue(activity.mSplashDialog.isShowing());
        // Counting by split: two occurrences means the start sequence ran twice, at launch and
        // after the restart; each token is followed by more text, so split drops no trailing empty
        // piece and the count is exact.
        assertEquals(2, out().split("progress_bar_finished").length - 1);
    }
}
