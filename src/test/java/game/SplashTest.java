/*
 * Drives SplashDialog through the script bridge and through its own error path. The first test
 * styles the splash via JSBridge, asks it to hide, and checks colours, tip visibility and that it
 * is still up after one idle but gone after two more. The second raises one error code at a time
 * with handlError, checks the message box, and presses OK to see each code's follow-up: a logout,
 * a scriptloaderCallback with a code-specific argument, or a new SplashDialog on the activity.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;

import com.seazyi.g122.R;

import org.junit.Test;

public class SplashTest extends GameTest {
    @Test
    public void scriptStylesSplashAndHidesItAfterTwoSeconds() {
        SplashDialog splash = launch().mSplashDialog;
        splash.showSplash();
        JSBridge.hideSplash();
        JSBridge.setFontColor("#ff0000");
        JSBridge.bgColor("#00ff00");
        JSBridge.showTextInfo(true);
        idle(1);
        // hideSplash was called before this idle, yet the dialog still shows; the hide only lands
        // during the idle(2) below.
        assertTrue(splash.isShowing());
        // "#ff0000" has no alpha digits yet must equal Color.RED, 0xFFFF0000, so the colour
        // conversion has to supply full alpha.
        assertEquals(Color.RED, splash.mTipsView.getCurrentTextColor());
        assertEquals(Color.GREEN, ((ColorDrawable) splash.findViewById(R.id.layout).getBackground()).getColor());
        assertEquals(View.VISIBLE, splash.mTipsView.getVisibility());
        // The style arrives as JSON text; its bgColor overrides the green set above, as the blue
        // check at the end shows.
        JSBridge.updateSplash("show", "0", "{\"bgColor\":\"#0000ff\"}");
        JSBridge.showCompactView(true);
        JSBridge.handleLoadingError("timeout");
        idle(2);
        assertFalse(splash.isShowing());
        // The tips were visible at the first check, so one of the calls made since then must hide
        // them again.
        assertEquals(View.INVISIBLE, splash.mTipsView.getVisibility());
        assertEquals(Color.BLUE, ((ColorDrawable) splash.findViewById(R.id.layout).getBackground()).getColor());
        assertTrue(out().contains("SdkMgr.showCompactView {exit=true}"));
        // Only hideRetry=1 is expected; the "timeout" reason passed in does not appear in the
        // printed line.
        assertTrue(out().contains("SdkMgr.handleLoadingError {hideRetry=1}"));
    }

    @Test
    public void errorShowsMessageBoxAndOkActsPerCode() {
        MainActivity activity = launch();
        SplashDialog splash = activity.mSplashDialog;
        splash.handlError(SplashDialog.ErrorCode.GET_PATCH_INFO_ERROR);
        idle(1);
        // An error swaps the splash image for the message box, whose label is the code's message
        // in lower case, e.g. GET_PATCH_INFO_ERROR gives "get patch info error".
        assertEquals(View.INVISIBLE, splash.mSplashImage.getVisibility());
        assertEquals(View.VISIBLE, splash.mMsgBox.getVisibility());
        assertEquals("get patch info error", splash.mMsgContentLabel.getText().toString());
        // Back is consumed (true) but does not dismiss the dialog, so while the error box is up
        // only OK moves things on.
        assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(splash.isShowing());
        clickOk(splash);
        assertEquals(View.INVISIBLE, splash.mMsgBox.getVisibility());
        assertTrue(out().contains("SdkMgr.logout"));

        // No idle comes between raising these codes and pressing OK; the callback argument differs
        // per code, "ready_update_patch" for READY_UPDATE_PATCH and "retry_update_patch" for
        // UPDATE_FAILED_TOO_MUCH.
        splash.handlError(SplashDialog.ErrorCode.READY_UPDATE_PATCH);
        clickOk(splash);
        assertTrue(out().contains("RunJS: scriptloaderCallback(\"ready_update_patch\")"));
        splash.handlError(SplashDialog.ErrorCode.UPDATE_FAILED_TOO_MUCH);
        clickOk(splash);
        assertTrue(out().contains("RunJS: scriptloaderCallback(\"retry_update_patch\")"));

        splash.handlError(SplashDialog.ErrorCode.LOAD_START_URL_ERROR);
        idle(1);
        assertEquals("load start url error", splash.mMsgContentLabel.getText().toString());
        // Taken just before the click, so the assertNotSame below proves this OK click itself put
        // a new dialog on the activity, whatever earlier steps did.
        SplashDialog restarted = activity.mSplashDialog;
        clickOk(splash);
        assertFalse(splash.isShowing());
        assertNotSame(restarted, activity.mSplashDialog);
        assertTrue(activity.mSplashDialog.isShowing());
    }

    /**
     * Presses OK by its view id, then idles long enough for follow-up work such as a restart to
     * finish before the caller asserts.
     */
    private static void clickOk(SplashDialog splash) {
        splash.findViewById(R.id.sureBtn).performClick();
        idle(10);
    }
}
