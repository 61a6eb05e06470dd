/*
 * Sends the app's JSON reports over HTTP and keeps the dump info that goes with each error log.
 * sendLog and DrpfReporter both end in post, which looks up the target URL in the game config and
 * writes the body from a new thread, so callers never wait on the network. getIpAddress is a
 * separate static lookup over the device's network interfaces.
 */
package game;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error logs, with the dump info the script has set, POSTed to the log URL of gameConfig.json.
 */
public class NetUtils {
    private static final String LOG_TAG = "NetUtils";
    private static NetUtils instance = new NetUtils();
    /**
     * Wrapped as synchronized so setDumpInfo can run from any thread. Setting a key again replaces
     * its value but keeps its place in insertion order.
     */
    private final Map<String, String> mDumpInfo = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    public static NetUtils getInstance() {
        return instance;
    }

    /**
     * The device's first non-loopback IPv4 address, or null.
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Loopback and IPv6 addresses are skipped, and the first remaining address in
                    // enumeration order is returned.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while listing interfaces is logged, and the method falls through to
            // null.
            Log.e(LOG_TAG, "getIpAddress failed", e);
        }
        return null;
    }

    public void setDumpInfo(String key, String value) {
        mDumpInfo.put(key, value);
    }

    public void sendLog(String title, String log) {
        try {
            JSONObject body = new JSONObject();
            body.put("title", title);
            body.put("log", log);
            // The dump info set so far is nested under dumpInfo in every log;
            // errorLogIsPostedWithDumpInfo reads dumpInfo.scene back.
            body.put("dumpInfo", new JSONObject(mDumpInfo));
            // sendLog returns as soon as the thread starts, and a failed send shows only in the
            // log.
            post("logUrl", body.toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, "sendLog failed", e);
        }
    }

    /**
     * POSTs the JSON, off the main thread, to the URL that gameConfig.json gives under urlKey. A
     * failed send is logged.
     */
    static void post(final String urlKey, final String json) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String url = new JSONObject(JSBridge.getGameConfig()).getString(urlKey);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream os = conn.getOutputStream();
                    // The body is encoded as UTF-8 to match the charset named in the Content-Type
                    // header.
                    os.write(json.getBytes("UTF-8"));
                    os.close();
                    // Reading the response code waits for the server's reply. Any status counts as
                    // sent and is only logged.
                    Log.d(LOG_TAG, urlKey + " sent: " + conn.getResponseCode());
                    conn.disconnect();
                } catch (Exception e) {
                    Log.e(LOG_TAG, urlKey + " send failed", e);
                }
            }
        }).start();
    }
}
