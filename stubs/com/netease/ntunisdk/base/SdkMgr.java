// Stand-in for NetEase UniSDK's manager: a property store, settings from sdk.properties, and the
// calls the SDK hands back to the game, passed on the main thread to the one registered Listener.
// Each call is printed with its options; pay answers unpaid.
package com.netease.ntunisdk.base;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * Settings come first from a JVM system property named unisdk.<key>, then from sdk.properties
 * beside the class; if that file is missing or unreadable, constructing the singleton throws
 * IllegalStateException. Each callback to the game is printed at once but delivered later through
 * the main Looper. A listener set after the call, but before the posted task runs, still receives
 * it; with no listener set, the callback is dropped. ntExtendFunc keeps a single order id: loadAd
 * creates it and showAd uses it up, sending onAdOpened, onAdRewarded and onAdClosed in that order.
 */
public class SdkMgr implements GamerInterface {
    /** What the SDK hands back to the game. */
    public interface Listener {
        void onSdkCall(String name, Map<Object, Object> options);
    }

    private static final SdkMgr inst = new SdkMgr();
    private final Properties settings = new Properties();
    private final Map<String, String> props = new HashMap<String, String>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private String loadedOrderId;

    private SdkMgr() {
        try (InputStream is = SdkMgr.class.getResourceAsStream("sdk.properties")) {
            settings.load(is);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static SdkMgr getInst() {
        return inst;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private String setting(String key) {
        return System.getProperty("unisdk." + key, settings.getProperty(key));
    }

    private void print(String call, Object options) {
        System.out.println("SdkMgr." + call + " " + options);
    }

    private void callGame(final String name, final Map<Object, Object> options) {
        print(name, options);
        mainHandler.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onSdkCall(name, options);
            }
        });
    }

    private Map<Object, Object> options(Object... pairs) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    public String getChannel() {
        return setting("channel");
    }

    public String getAppChannel() {
        return setting("appChannel");
    }

    public String getSDKVersion(String channel) {
        return setting("sdkVersion");
    }

    public boolean hasFeature(String feature) {
        return Arrays.asList(setting("features").split(",")).contains(feature);
    }

    public boolean ntHasNotification() {
        return Boolean.parseBoolean(setting("notification"));
    }

    public String getPropStr(String key) {
        return props.get(key);
    }

    public int getPropInt(String key, int defaultValue) {
        String value = props.get(key);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public void setPropInt(String key, int value) {
        props.put(key, String.valueOf(value));
    }

    public void ntSetPropInt(String key, int value) {
        setPropInt(key, value);
    }

    public void ntSetPropStr(String key, String value) {
        props.put(key, value);
    }

    public void ntOpenManager() {
        print("ntOpenManager", "{}");
    }

    public void uploadUserinfo(Map<Object, Object> options) {
        print("uploadUserinfo", options);
    }

    public void showExitDialog(Map<Object, Object> options) {
        print("showExitDialog", options);
    }

    public void onNtReEnter() {
        print("onNtReEnter", "{}");
    }

    public void showCompactView(boolean exit) {
        print("showCompactView", "{exit=" + exit + "}");
    }

    public void ntPlaystageCall(String name, Map<Object, Object> options) {
        if ("pay".equals(name)) {
            System.out.println("SdkMgr.pay: unpaid");
        }
        callGame(name, options);
    }

    public void updateSplash(Map<Object, Object> options) {
        callGame("updateSplash", options);
    }

    public void ntOnUnitySplashEvent(String event, String arg) {
        callGame(event, options("arg", arg));
    }

    public void ntLogout(Map<Object, Object> options) {
        callGame("logout", options);
    }

    /** Rewarded-video requests, answered as the ad channel would. */
    public void ntExtendFunc(String json) {
        print("ntExtendFunc", json);
        try {
            JSONObject req = new JSONObject(json);
            String channel = req.optString("channel");
            String adUnitId = req.optString("adUnitId");
            if ("loadAd".equals(req.optString("methodId"))) {
                if (adUnitId.isEmpty()) {
                    callGame("onAdFailedToLoad", options("errorCode", 2001, "errorMessage", "no adUnitId"));
                } else {
                    loadedOrderId = UUID.randomUUID().toString();
                    callGame("onAdLoaded", options("channel", channel, "adUnitId", adUnitId, "orderId", loadedOrderId));
                }
            } else if ("showAd".equals(req.optString("methodId"))) {
                if (loadedOrderId == null) {
                    callGame("onAdFailedToShow", options("errorCode", 2002, "errorMessage", "no ad loaded"));
                } else {
                    Map<Object, Object> ad = options("channel", channel, "adUnitId", adUnitId, "orderId", loadedOrderId);
                    loadedOrderId = null;
                    callGame("onAdOpened", ad);
                    callGame("onAdRewarded", ad);
                    callGame("onAdClosed", ad);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
