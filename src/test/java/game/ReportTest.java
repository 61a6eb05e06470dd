/*
 * Checks the app's outgoing reports from start to finish. It covers the local game log file and
 * its size limit, network-detection reports with their context and real ping, the error log with
 * dump info, and the data report, each read back from the loopback server or a file.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;

public class ReportTest extends GameTest {
    @Test
    public void gameLogAppendsAndStartsAfreshAtMaxSize() throws Exception {
        File file = new File(launch().getFilesDir(), "AppGameLogger.txt");
        JSBridge.sendGameLoggerToApp("one;");
        JSBridge.sendGameLoggerToApp("two;");
        // Each call appends to the file without a separator.
        assertEquals("one;two;", new String(Files.readAllBytes(file.toPath())));
        // "one;two;" is already 8 bytes, so adding "three;" would pass the limit; the file starts
        // over with only the new text. The limit is set back to 5 MiB afterwards.
        GameLogger.getInstance().maxLogSize = 8;
        try {
            JSBridge.sendGameLoggerToApp("three;");
        } finally {
            GameLogger.getInstance().maxLogSize = 5 * 1024 * 1024;
        }
        assertEquals("three;", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void detectionIsReportedWithItsContextAndChecksTheLink() throws Exception {
        SplashDialog splash = launch().mSplashDialog;
        // Sets the failure count to zero, so the three calls below hit the limit whatever ran
        // before.
        PatchConfig.getInstance().continuePatchUpdate();
        JSBridge.set_detect_game_server_ip("127.0.0.1");
        JSBridge.set_detect_game_server_name("s1");
        JSBridge.setDetectUsername("bob");
        JSBridge.setDetectUid("42");
        JSBridge.set_login_duration(1200);
        JSBridge.detect_login_state(2, "dropped");
        JSBridge.detect_login_state(0, "bad pw");
        // The first POST containing "login_" must be the failure report with "bad pw".
        JSONObject log = new JSONObject(post("login_").getString("log"));
        assertEquals("login_fail", log.getString("event"));
        assertEquals("bad pw", log.getString("detail"));
        assertEquals("127.0.0.1 s1 bob 42 1200", log.getString("serverIp") + " " + log.getString("serverName") + " "
                + log.getString("username") + " " + log.getString("uid") + " " + log.getInt("loginDuration"));
        // This should report packet loss and ping 127.0.0.1. The loop waits up to 5 s for the ping
        // summary to show up in the captured output.
        JSBridge.loop_timer_delay_detect();
        post("packet_loss");
        for (int i = 0; i < 50 && !out().contains("1 packets transmitted"); i++) {
            Thread.sleep(100);
        }
        assertTrue(out().contains("1 packets transmitted"));
        JSBridge.detect_disconnect();
        post("disconnect");
        JSBridge.detect_reconnect(300, "back");
        assertEquals("300 back", new JSONObject(post("reconnect").getString("log")).getString("detail"));

        JSBridge.preDownPatchFail("1.0.1");
        JSBridge.preDownPatchFail("1.0.1");
        // Two failures stay below the limit of three; the third raises the error.
        assertNotEquals(SplashDialog.ErrorCode.UPDATE_FAILED_TOO_MUCH, splash.mCurErrorCode);
        JSBridge.preDownPatchFail("1.0.1");
        assertEquals(SplashDialog.ErrorCode.UPDATE_FAILED_TOO_MUCH, splash.mCurErrorCode);
        assertEquals("1.0.1", new JSONObject(post("pre_download_fail").getString("log")).getString("detail"));
    }

    @Test
    public void errorLogIsPostedWithDumpInfo() throws Exception {
        JSBridge.setDumpInfoStr("scene", "battle");
        JSBridge.postErrorLog("boom");
        JSONObject log = post("boom");
        assertEquals("boom", log.getString("log"));
        assertEquals("battle", log.getJSONObject("dumpInfo").getString("scene"));
    }

    @Test
    public void dataReportIsPosted() throws Exception {
        JSBridge.postToDRPF("login", "{\"lv\":3}", "5");
        // Matched by the path /drpf, which comes from the config's drpfUrl.
        JSONObject report = post("/drpf");
        assertEquals("login {\"lv\":3} 5", report.getString("type") + " " + report.getString("args") + " " + report.getString("minute"));
    }
}
