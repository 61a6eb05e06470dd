/*
 * Runs the full app and checks what each ad class reports back to the script, by looking for its
 * RunJS lines in the captured stdout. It covers the load-then-show order, a forced load failure,
 * and the channel ad before and after its unit id is set.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.ntunisdk.base.SdkMgr;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;

import org.junit.Test;

public class AdTest extends GameTest {
    /**
     * These are the exact script callbacks expected on stdout for a successful load and a
     * successful show.
     */
    private static final String LOADED = "RunJS: window.APPAD && window.APPAD.onLoadSuccess()";
    private static final String SHOWN = "RunJS: window.APPAD && window.APPAD.onShowSuccess(1)";

    @Test
    public void tencentAdLoadsShowsAndReportsWithUserInfo() {
        // Set before launch so the ad reports carry uid=u1001.
        SdkMgr.getInst().ntSetPropStr("UIN", "u1001");
        MainActivity activity = launch();
        assertTrue(activity.mAd instanceof TencentAD);
        JSBridge.showAd();
        // Showing before any load must not produce a show success.
        idle(1);
        assertFalse(out().contains("onShowSuccess"));
        JSBridge.loadAd();
        idle(1);
        assertTrue(out().contains(LOADED));
        JSBridge.showAd();
        JSBridge.reportADButtonShow();
        JSBridge.reportADButtonClick();
        idle(1);
        assertTrue(out().contains(SHOWN));
        assertTrue(out().contains("GDTDataDetector.report 1 {uid=u1001"));
        // The numbers 1 and 2 in these report lines equal the ids of GT_AD_BUTTON_SHOW and
        // GT_AD_BUTTON_CLICK.
        assertTrue(out().contains("GDTDataDetector.report 2 {uid=u1001"));
    }

    @Test
    public void tencentAdFailedLoadReachesScript() {
        TencentAD ad = (TencentAD) launch().mAd;
        // Swaps in an ad built with an empty unit id, so the load fails and its code and message
        // reach the script as one string.
        ad.mRewardAdInst = new ExpressRewardVideoAD(ad.mContext, "", new TencentAdListener(ad));
        JSBridge.loadAd();
        idle(1);
        assertTrue(out().contains("RunJS: window.APPAD && window.APPAD.onLoadFail(\"code = 4002 msg = posId is empty\")"));
    }

    @Test
    public void channelAdFailsWithoutLoadOrUnitThenLoadsAndShows() {
        // Makes the channel contain "vivo", so MainActivity picks UniSdkAd. It is cleared in
        // finally so later tests get the default channel.
        System.setProperty("unisdk.appChannel", "vivo_store");
        try {
            MainActivity activity = launch();
            assertTrue(activity.mAd instanceof UniSdkAd);
            JSBridge.setUniSdkStr(AppAD.AD_UNIT_ID, "");
            JSBridge.showAd();
            JSBridge.loadAd();
            idle(1);
            // split(...).length - 1 counts the occurrences, because none of them ends the output:
            // exactly one show failure, for the show that came before any load.
            assertEquals(1, out().split("onShowFail").length - 1);
            assertTrue(out().contains("RunJS: window.APPAD && window.APPAD.onShowFail(1001)"));
            assertTrue(out().contains("RunJS: window.APPAD && window.APPAD.onLoadFail(\"2001\")"));
            // With a unit id set, the same load and show calls now succeed.
            JSBridge.setUniSdkStr(AppAD.AD_UNIT_ID, "unit7");
            JSBridge.loadAd();
            idle(1);
            assertTrue(out().contains(LOADED));
            JSBridge.showAd();
            idle(1);
            assertTrue(out().contains(SHOWN));
        } finally {
            System.clearProperty("unisdk.appChannel");
        }
    }
}
