/*
 * Collects the login context the script sets (server, user, uid, login duration) and sends each
 * network event as a report that carries it. Packet loss pings the server once; a disconnect
 * starts a ping every LINK_CHECK_PERIOD_MS that the next reconnect stops. Pre-download failures
 * are counted, and from the third one on the splash is told to show its too-many-failures error,
 * until continuePatchUpdate clears the count.
 */
package game;

import android.util.Log;

import app.linkcheck.LinkChecker;
import app.linkcheck.schedule.TickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network detection: keeps what the script sets, reports each event through NetUtils.sendLog with
 * it, and checks the link to the game server.
 */
public class PatchConfig {
    private static final String LOG_TAG = "PatchConfig";
    private static PatchConfig instance = new PatchConfig();
    // 预下载失败次数达到后提示重试
    static final int MAX_PRE_DOWNLOAD_FAILS = 3;
    // 断线后定时检查链路的间隔
    static final long LINK_CHECK_PERIOD_MS = 5000;

    /**
     * One checker is shared by onDisconnect and onReconnect. Because start replaces any earlier
     * timer, repeated disconnects still leave only one periodic ping.
     */
    private final LinkChecker mLinkChecker = new LinkChecker();
    /**
     * These start as empty strings, so reports carry "" until the script sets each value.
     */
    private String mServerIp = "";
    private String mServerName = "";
    private String mUsername = "";
    private String mUid = "";
    private int mLoginDuration;
    /**
     * Only continuePatchUpdate resets this count to zero.
     */
    private int mPreDownloadFails;

    public static PatchConfig getInstance() {
        return instance;
    }

    public void setServerIp(String serverIp) {
        mServerIp = serverIp;
    }

    public void setServerName(String serverName) {
        mServerName = serverName;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public void setLoginDuration(int loginDurationMs) {
        mLoginDuration = loginDurationMs;
    }

    public void onPacketLoss() {
        report("packet_loss", "");
        checkLink();
    }

    public void onLoginSuccess() {
        report("login_success", "");
    }

    public void onLoginFail(String param) {
        report("login_fail", param);
    }

    public void onReconnect(int endTimeMs, String param) {
        // Stopping before the report means no periodic ping follows a reconnect. The detail joins
        // both values with a space: 300 and "back" give "300 back".
        mLinkChecker.stop();
        report("reconnect", endTimeMs + " " + param);
    }

    public void onDisconnect() {
        report("disconnect", "");
        // Each tick runs on the timer thread and pings once, first at once and then every 5000 ms.
        mLinkChecker.start(new TickListener() {
            public void onTick(long timestamp) {
                checkLink();
            }
        }, LINK_CHECK_PERIOD_MS);
    }

    public void onPreDownloadFail(String version) {
        mPreDownloadFails++;
        report("pre_download_fail", version);
        // The check is >=, so with no reset the 1st and 2nd failures only report, while the 3rd
        // and every later one also raise the error (ReportTest checks the 2nd and 3rd).
        if (mPreDownloadFails >= MAX_PRE_DOWNLOAD_FAILS) {
            // This reaches the splash through JSBridge.mMainActivity, so MainActivity.onCreate
            // must already have run.
            JSBridge.mMainActivity.mSplashDialog.handlError(SplashDialog.ErrorCode.UPDATE_FAILED_TOO_MUCH);
        }
    }

    public void continuePatchUpdate() {
        mPreDownloadFails = 0;
    }

    public void notifyProgressBarFinished() {
        report("progress_bar_finished", "");
    }

    private void checkLink() {
        try {
            // One echo request to the stored server IP. The call returns without waiting for the
            // ping, and its output is handled by LinkChecker's reader thread. A failure to start
            // the process is only logged.
            mLinkChecker.run("ping", "-c", "1", mServerIp);
        } catch (Exception e) {
            Log.e(LOG_TAG, "link check failed", e);
        }
    }

    private void report(String event, String detail) {
        try {
            JSONObject log = new JSONObject();
            log.put("event", event);
            log.put("detail", detail);
            log.put("serverIp", mServerIp);
            log.put("serverName", mServerName);
            log.put("username", mUsername);
            log.put("uid", mUid);
            log.put("loginDuration", mLoginDuration);
            // The event name becomes the title, and the whole context JSON goes in as the log
            // string, so readers must parse the log field again, as ReportTest does.
            NetUtils.getInstance().sendLog(event, log.toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, "report failed", e);
        }
    }
}
