/*
 * Calls JSBridge the way the script does and checks what it returns. It covers values read from
 * the shipped assets and config, device info from the running activity, the clipboard and vibrator
 * through their shadows, and a few plain script helpers.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Vibrator;

import org.json.JSONObject;
import org.junit.Test;

public class ScriptTest extends GameTest {
    @Test
    public void patchInfoAndConfigComeFromShippedAssets() throws Exception {
        launch();
        assertEquals(1, JSBridge.getPackageType());
        assertEquals("1.0.0", JSBridge.getPatchVersion());
        // The base URL from the shipped assets points at the loopback test server.
        assertEquals("http://127.0.0.1:18765/patch/", JSBridge.getPatchBaseUrl());
        assertEquals(1, new JSONObject(JSBridge.getPatchInfo()).getInt("packageType"));
        assertEquals("1.0.0", new JSONObject(JSBridge.getLocalPatchInfo()).getString("curVersion"));
        assertEquals("http://127.0.0.1:18765/drpf", new JSONObject(JSBridge.getGameConfig()).getString("drpfUrl"));
    }

    @Test
    public void deviceInfoClipboardAndVibration() throws Exception {
        MainActivity activity = launch();
        JSONObject info = new JSONObject(JSBridge.getCommonInfo());
        assertEquals("com.seazyi.g122", info.getString("appPackageName"));
        assertEquals("1.0", info.getString("appVersionName"));
        // The first displayPixels entry is the display width in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, info.getJSONArray("displayPixels").getInt(0));
        // With nothing on the clipboard the method returns an empty string, not null.
        assertEquals("", JSBridge.getClipContent());
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "code42"));
        assertEquals("code42", JSBridge.getClipContent());
        JSBridge.shortVibrate(50);
        // The shadowed vibrator records the 50 ms passed in.
        assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void scriptHelpers() throws Exception {
        JSBridge.setGameScripts("var a = 1;");
        assertEquals("var a = 1;", JSBridge.getGameScripts());
        assertEquals("success", new JSONObject(JSBridge.printJson()).getString("msg"));
        JSBridge.helloWorld();
        try {
            // The ArithmeticException must reach the caller; fail() runs if nothing is thrown.
            JSBridge.throwError();
            fail();
        } catch (ArithmeticException expected) {
        }
    }
}
