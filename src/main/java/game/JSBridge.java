/*
 * Static bridge methods that other code calls by name, taking and returning only primitives,
 * strings and JSON text. Network, login and patch events are logged and forwarded at once to the
 * PatchConfig singleton. SDK queries are answered on the calling thread through SdkMgr. SDK
 * actions are wrapped in Runnables and posted to m_Handler, so they run later on the main thread
 * in the order posted. Device and clipboard methods read the static mMainActivity, and the
 * patch-option and asset readers fall back to an empty string instead of throwing.
 */
package game;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import layaair.game.Market.GameEngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {

    private static final String LOG_TAG = "JSBridge";

    /**
     * Static so that static bridge methods can reach a Context. It is null until some caller
     * assigns it; while it is null, shortVibrate, getClipContent and getCommonInfo throw inside
     * their try blocks and return or log their fallback.
     */
    public static MainActivity mMainActivity = null;  //静态持有MainActivity实例
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread, one after
     * another in posting order, whatever thread called the bridge method. The posting method
     * returns before the SDK call happens.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the last value passed to setGameScripts and starts as an empty string.
     */
    public static String gameScrips = "";

    // 空实现
    public static void loading(int num) {
    }

    // 空实现
    public static void setTips(JSONArray list) {
    }

    public static void loop_timer_delay_detect(){
        Log.e("","丢包检查");
        PatchConfig.getInstance().onPacketLoss();
    }

    /**
     * Only 1 and 0 are acted on: 1 reports success, 0 reports failure with param as the detail,
     * and any other value is only logged.
     */
    public static void detect_login_state(int success,String param){
        Log.e("","登陆状态:"+success);
        if(success == 1){
            PatchConfig.getInstance().onLoginSuccess();
        } else if( success == 0){
            PatchConfig.getInstance().onLoginFail(param);
        }
    }

    public static void set_login_duration(int int_time_dur_ms){
        Log.e("","登陆时间:"+int_time_dur_ms + "mm");
        PatchConfig.getInstance().setLoginDuration(int_time_dur_ms);
    }

    public static void set_detect_game_server_ip(String game_server_ip){
        Log.e("","game_server_ip:"+game_server_ip);
        PatchConfig.getInstance().setServerIp(game_server_ip);
    }

    /**
     * The end time in milliseconds and param go to PatchConfig unchanged; this method does no
     * check on them.
     */
    public static void detect_reconnect(int int_end_time_ms,String param){
        Log.e("","重连检查");
        PatchConfig.getInstance().onReconnect(int_end_time_ms,param);
    }

    public static void detect_disconnect(){
        Log.e("","断线检查");
        PatchConfig.getInstance().onDisconnect();
    }

    public static void setDetectUsername(String game_user_name){
        Log.e("","game_user_name:"+game_user_name);
        PatchConfig.getInstance().setUsername(game_user_name);
    }

    public static void set_detect_game_server_name(String game_server_name){
        Log.e("","game_server_name:"+game_server_name);
        PatchConfig.getInstance().setServerName(game_server_name);
    }

    public static void setDetectUid(String p1) {
        PatchConfig.getInstance().setUid(p1);
    }


    /**
     * There is no exception guard here, unlike the patch getters below, so a failure inside
     * GameEngine reaches the caller.
     */
    public static int getPackageType() {
        return GameEngine.getInstance().get_patch_info().a();
    }

    public static String getSDKVersion() {
        // This default is returned if SdkMgr or getSDKVersion throws. Otherwise the version is
        // looked up for the current channel.
        String ret = "0.0.0";
        try {
            SdkMgr mgr = SdkMgr.getInst();
            ret = mgr.getSDKVersion(mgr.getChannel());
        } catch (Exception e) {
        }
        return ret;
    }

    public static String getPatchVersion() {
        try {
            // Reads the curVersion option of the patch info. Any exception yields an empty string,
            // so the caller cannot tell a failure from an empty option.
            return GameEngine.getInstance().get_patch_info_option("curVersion");
        } catch (Exception e) {
        }
        return "";
    }

    public static String getPatchBaseUrl() {
        try {
            // Same lookup as getPatchVersion, for the baseUrl option, with the same empty-string
            // fallback.
            return GameEngine.getInstance().get_patch_info_option("baseUrl");
        } catch (Exception e) {

        }
        return "";
    }

    public static String getPatchInfo() {
        try {
            return GameEngine.getInstance().get_patch_info().b();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Returns the same value as getChannelName.
     */
    public static String getLoginChannel(){
        SdkMgr mgr = SdkMgr.getInst();
        return mgr.getChannel();
    }

    //打开平台窗口
    public static void openManager() {
        SdkMgr mgr = SdkMgr.getInst();
        mgr.ntOpenManager();
    }

    //平台是否有新通知
    public static int hasNotification() {
        SdkMgr mgr = SdkMgr.getInst();
        // The boolean is returned as 1 or 0, as in getHasFeature.
        if (mgr.ntHasNotification()) return 1;
        return 0;
    }

    public static String getChannelName() {
        SdkMgr mgr = SdkMgr.getInst();
        return mgr.getChannel();
    }

    public static String getAppChannel() {
        SdkMgr mgr = SdkMgr.getInst();
        return mgr.getAppChannel();
    }

    public static int getHasFeature(String feature) {
        SdkMgr mgr = SdkMgr.getInst();
        return mgr.hasFeature(feature) ? 1 : 0;
    }

    public static int getUnisdkPropInt(String key) {
        SdkMgr mgr = SdkMgr.getInst();
        // Falls back to 0 when the SDK has no int for key, so a missing key and a stored zero look
        // the same to the caller.
        return mgr.getPropInt(key, 0);
    }

    public static String getUnisdkPropStr(String key) {
        SdkMgr mgr = SdkMgr.getInst();
        return mgr.getPropStr(key);
    }

    //core interface#设置模块参数接口（Int）
    public static void setUniSdkInt(final String key, final int int_value) {
        // key and int_value are captured as finals. The SDK property is set only when the main
        // thread runs this, so a getUnisdkPropInt right after this call may still see the old
        // value.
        m_Handler.post(new Runnable() {
            public void run() {
                SdkMgr mgr = SdkMgr.getInst();
                mgr.ntSetPropInt(key, int_value);
            }
        });
    }

    //core interface#设置模块参数接口（Str）
    public static void setUniSdkStr(final String key, final String str_value) {
        m_Handler.post(new Runnable() {
            public void run() {
                SdkMgr mgr = SdkMgr.getInst();
                mgr.ntSetPropStr(key, str_value);
            }
        });
    }

    //core interface#用户信息上报接口
    public static void uploadUserInfo() {
        m_Handler.post(new Runnable() {
            public void run() {
                SdkMgr mgr = SdkMgr.getInst();
                // Sent with an empty options map, as in tryExit and pay.
                Map<Object, Object> options = new HashMap<Object, Object>();
                mgr.uploadUserinfo(options);
            }
        });
    }

    //core interface#退出接口
    public static void tryExit() {
        m_Handler.post(new Runnable() {
            public void run() {
                SdkMgr mgr = SdkMgr.getInst();
                Map<Object, Object> options = new HashMap<Object, Object>();
                mgr.showExitDialog(options);
            }
        });
    }

    //core interface#支付接口
    public static void pay() {
        m_Handler.post(new Runnable() {
            public void run() {
                SdkMgr mgr = SdkMgr.getInst();
                Map<Object, Object> options = new HashMap<Object, Object>();
                // Routed through the generic ntPlaystageCall under the name pay, with no options.
                mgr.ntPlaystageCall("pay", options);
            }
        });
    }

    //加载广告
    public static void loadAd() {
        // Logs under the tag JSBrige, not LOG_TAG, so log filters need both tags.
        Log.d("JSBrige", "====loadAd");
        m_Handler.post(new Runnable() {
            public void run() {
                Map<Object, Object> options = new HashMap<Object, Object>();
                SdkMgr.getInst().ntPlaystageCall("loadAd", options);
            }
        });
    }

    //展示广告
    public static void showAd() {
        Log.d("JSBrige", "====showAd");
        m_Handler.post(new Runnable() {
            public void run() {
                Map<Object, Object> options = new HashMap<Object, Object>();
                SdkMgr.getInst().ntPlaystageCall("showAd", options);
            }
        });
    }

    //core interface#恢复登录接口
    public static void uniSdkLoginSuccess() {
        m_Handler.post(new Runnable() {
            public void run() {
                SdkMgr mgr = SdkMgr.getInst();
                mgr.onNtReEnter();
            }
        });
    }

    //重启
    public static void restart() {
        m_Handler.post(new Runnable() {
            public void run() {
                SdkMgr mgr = SdkMgr.getInst();
                Map<Object, Object> options = new HashMap<Object, Object>();
                // A restart is requested by asking the SDK to log out through ntLogout with empty
                // options.
                mgr.ntLogout(options);
            }
        });
    }

    //设置字体颜色
    public static void setFontColor(final String color) {
        m_Handler.post(new Runnable() {
            public void run() {
                Map<Object, Object> options = new HashMap<Object, Object>();
                // The color string is passed as-is; this method does no format check.
                options.put("color", color);
                SdkMgr.getInst().ntPlaystageCall("setFontColor", options);
            }
        });
    }

    //设置背景色
    public static void bgColor(final String color) {
        m_Handler.post(new Runnable() {
            public void run() {
                Map<Object, Object> options = new HashMap<Object, Object>();
                // Uses updateSplash with a single bgColor entry; showTextInfo and updateSplash
                // below feed the same SDK call.
                options.put("bgColor", color);
                SdkMgr.getInst().updateSplash(options);
            }
        });
    }

    //显示文字信息
    public static void showTextInfo(final boolean show) {
        m_Handler.post(new Runnable() {
            public void run() {
                Map<Object, Object> options = new HashMap<Object, Object>();
                // The SDK receives the flag as a string: true becomes "1" and false becomes "0".
                options.put("show", show ? "1" : "0");
                SdkMgr.getInst().updateSplash(options);
            }
        });
    }

    //处理加载错误
    public static void handleLoadingError(final String detail) {
        m_Handler.post(new Runnable() {
            public void run() {
                Map<Object, Object> options = new HashMap<Object, Object>();
                // Always sends hideRetry as "1" under the call name handleLoadingError.
                options.put("hideRetry","1");
                SdkMgr.getInst().ntPlaystageCall("handleLoadingError", options);
            }
        });
    }

    //退出引导页全屏模式
    public static void showCompactView(final boolean exit) {
        m_Handler.post(new Runnable() {
            public void run() {
                // Passes exit straight to the SDK's showCompactView on the main thread.
                SdkMgr.getInst().showCompactView(exit);
            }
        });
    }

    /**
     * 短震动
     */
    public static void shortVibrate(int duration) {
        // Runs on the calling thread, not through m_Handler. duration is in milliseconds and is
        // widened to long. A null mMainActivity or a null vibrator service throws inside the try,
        // and the error is only logged.
        try {
            Vibrator vibrator = (Vibrator) mMainActivity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(duration);
        } catch (Exception e) {
            Log.e(LOG_TAG, "vibrator failed");
            e.printStackTrace();
        }
    }

    /**
     * 获取剪切板上文本
     */
    public static String getClipContent() {
        try {
            ClipboardManager manager = (ClipboardManager) mMainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Checks that a clip exists with at least one item before reading item 0. getText can
            // be null for an item without text, and TextUtils.isEmpty treats that as empty, so
            // every case without text falls through to return "".
            if (null != manager && manager.hasPrimaryClip() && manager.getPrimaryClip().getItemCount() > 0) {
                CharSequence s = manager.getPrimaryClip().getItemAt(0).getText();
                if (!TextUtils.isEmpty(s))
                    return s.toString();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "getClipContent failed");
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取软件包的各种信息
     */
    public static String getCommonInfo() {
        // Stays "{}" if any lookup or put fails, so the caller always gets parseable JSON, though
        // it may be empty.
        String info = "{}";
        try {
            int appVersionCode = UniSdkUtils.getAppVersionCode(mMainActivity);
            String appVersionName = UniSdkUtils.getAppVersionName(mMainActivity);
            String appPackageName = UniSdkUtils.getAppPackageName(mMainActivity);
            String deviceUDID = UniSdkUtils.getDeviceUDID(mMainActivity);
            String unisdkDeviceId = UniSdkUtils.getUnisdkDeviceId(mMainActivity);
            int[] displayPixels = UniSdkUtils.getDisplayPixels(mMainActivity);
            String macAddress = UniSdkUtils.getMacAddress(mMainActivity);
            String mobildBrand = UniSdkUtils.getMobildBrand();
            String mobileModel = UniSdkUtils.getMobileModel();
            String mobileModel2 = UniSdkUtils.getMobileModel2();
            Boolean isNetWorkAvailable = UniSdkUtils.isNetworkAvailable(mMainActivity);
            Boolean isWifiConnect = UniSdkUtils.isWifiConnect(mMainActivity);

            JSONObject s = new JSONObject();
            // Key names are emitted exactly as written, spelling included, so renaming one changes
            // the JSON the caller parses.
            s.put("appVersionCode", appVersionCode);
            s.put("appVersionName", appVersionName);
            s.put("appPackageName", appPackageName);
            s.put("deviceId", deviceUDID);
            s.put("unisdkDeviceId", unisdkDeviceId);
            s.put("macAddress", macAddress);
            s.put("mobildBrand", mobildBrand);
            s.put("mobileModel", mobileModel);
            s.put("mobileModel2", mobileModel2);
            s.put("isNetWorkAvailable", isNetWorkAvailable);
            s.put("isWifiConnect", isWifiConnect);
            // The int array is wrapped as a JSON array of its elements. If the array is null, the
            // constructor throws and info stays "{}".
            s.put("displayPixels", new JSONArray(displayPixels));
            info = s.toString();
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Merges the top-level keys of argString with one extra pair and hands the map to
     * SdkMgr.updateSplash on the main thread. Nested objects and arrays stay as JSONObject and
     * JSONArray values.
     */
    public static void updateSplash(final String eventNo, final String value, final String argString) {
        m_Handler.post(new Runnable() {
            public void run() {
                //如果json字符串发送过来，需要反序列化
                try {
                    // Parsing happens inside the Runnable, so a parse error surfaces on the main
                    // thread and the caller gets no signal.
                    JSONObject jsonObject = new JSONObject(argString);
                    Map<Object, Object> map = new HashMap<Object, Object>();
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object obj = jsonObject.get(key);
                        map.put(key, obj);
                    }
                    // This pair is put last, so it overrides a JSON key of the same name. For
                    // example, argString {"show":"0","a":1} with eventNo "show" and value "1"
                    // yields {show="1", a=1}.
                    map.put(eventNo, value);
                    SdkMgr.getInst().updateSplash(map);
                } catch (JSONException e) {
                    // On invalid JSON only a stack trace is printed, and updateSplash is not
                    // called at all.
                    e.printStackTrace();
                }
            }
        });
    }

    public static String getGameConfig() {
        // getJsonStr resolves this as the absolute classpath resource assets/gameConfig.json.
        return getJsonStr("/assets/gameConfig.json");
    }

    public static String getLocalPatchInfo() {
        return getJsonStr("/assets/patchInfo_local.json");
    }

    /**
     * Reads the whole resource into memory in 1024-byte chunks and decodes it with the platform
     * default charset. A missing resource makes getResourceAsStream return null, the read then
     * throws, and the catch returns "". So "" means the resource is missing, unreadable or empty.
     */
    public static String getJsonStr(String jsonPath) {
        String jsonRes = "";
        try {
            InputStream is = JSBridge.class.getResourceAsStream(jsonPath);
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }
            result.close();
            is.close();
            jsonRes = result.toString();
            // Logs the full content at debug level, so a large file produces a large log line.
            Log.d(LOG_TAG, jsonRes);
        } catch (Exception e) {
            return "";
        }
        return jsonRes;
    }


    public static void reportADButtonShow() {
        m_Handler.post(new Runnable() {
            public void run() {
                Map<Object, Object> options = new HashMap<Object, Object>();
                SdkMgr.getInst().ntPlaystageCall("reportADButtonShow", options);
            }
        });
    }

    public static void reportADButtonClick() {
        m_Handler.post(new Runnable() {
            public void run() {
                Map<Object, Object> options = new HashMap<Object, Object>();
                SdkMgr.getInst().ntPlaystageCall("reportADButtonClick", options);
            }
        });
    }

    public static void hideSplash() {
        m_Handler.post(new Runnable() {
            public void run() {
                // Sent as a splash event named hideSplash with an empty argument, not through
                // ntPlaystageCall.
                SdkMgr.getInst().ntOnUnitySplashEvent("hideSplash", "");
            }
        });
    }

    public static void share(final String tp, final String bpath) {
        m_Handler.post(new Runnable() {
            public void run() {
                Map<Object, Object> options = new HashMap<Object, Object>();
                options.put("tp", tp);
                options.put("bpath", bpath);
                // isFullImagePath goes in as the integer 1, unlike the string flags elsewhere; tp
                // and bpath are passed unchanged.
                options.put("isFullImagePath", 1);

                SdkMgr.getInst().ntPlaystageCall("share", options);
            }
        });
    }

    public static void helloWorld() {
        Log.d(LOG_TAG, "helloWorld: hello");
    }

    /**
     * Returns a fixed sample JSON string, or "json_error" only if building it throws.
     */
    public static String printJson() {
        try {
            JSONObject json_test = new JSONObject();
            json_test.put("status", 0);
            json_test.put("unionUserID", "1123fff4");
            json_test.put("nickName", "测试玩家");
            json_test.put("photo", "http://www.xxx.com/xxx.jpg");
            json_test.put("sptoken", "33ffffh54444dddd");
            json_test.put("msg", "success");
            return json_test.toString();
        } catch (JSONException e) {
        }
        return "json_error";
    }


    public static void setGameScripts(String scripts) {
        gameScrips = scripts;
    }

    public static String getGameScripts() {
        try {
            return gameScrips;
        } catch (Exception e) {
            return "";
        }
    }

    public static void setDumpInfoStr(String key, String value) {
        try {
            // Failures from NetUtils are logged and dropped, so the caller never sees them.
            NetUtils.getInstance().setDumpInfo(key, value);
        } catch (Exception e) {
            Log.e("", "设置Dump string信息失败");
        }
    }

    public static void postErrorLog(String log) {
        Log.e("", "测试主动传log");
        // Sent with a fixed title string, and log is passed unchanged as the body.
        NetUtils.getInstance().sendLog("测试主动传log", log);
    }

    public static void preDownPatchFail(String version) {
        PatchConfig.getInstance().onPreDownloadFail(version);
    }

    public static void throwError() {
        Log.e("", "测试主动报错");

        // Integer division by zero throws ArithmeticException here, so the method exits before the
        // lines below run.
        int a = 123 / 0;

        Log.e("", "主动报错");
        throw new Error();
    }

    public static void postToDRPF(String type, String game_args, String minute) {
        // Logged under the tag DRPF with all three arguments, then passed unchanged; minute is a
        // string and is not parsed here.
        Log.d("DRPF", "jsbridge, type:" + type + ",args:" + game_args + ",data:" + minute);
        DrpfReporter.getInstance().report(type, game_args, minute);
    }

    public static void sendGameLoggerToApp(String logArrayStr) {
        try {
            // Exceptions from GameLogger are logged and swallowed.
            GameLogger.getInstance().writeLog(logArrayStr);
        } catch (Exception e) {
            Log.e("", "写logArrayStr失败");
        }

    }
}
