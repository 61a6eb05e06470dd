/*
 * Rewarded-video ad backend built on the GDT SDK. initAd reads the app id and the first placement
 * id from the bundled ad config and creates the ad object with a TencentAdListener; loadAd
 * requests an ad and clears the cached and loaded flags; showAd checks validity before showing.
 * reportEvent sends analytics events to GDTDataDetector, attaching key/value arguments and user
 * identifiers taken from SdkMgr.
 */
package game;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.netease.ntunisdk.base.GamerInterface;
import com.netease.ntunisdk.base.SdkMgr;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.comm.datadetect.GDTDataDetector;
import com.qq.e.comm.datadetect.GDTDetectEvent;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentAD extends AppAD {
    public static final String TAG = "TencentAD";

    public final static int EVENT_AD_LOAD = 100;
    public final static int EVENT_VIDEO_CACHED = 101;
    public final static int EVENT_SHOW = 102;
    public final static int EVENT_EXPOSE = 103;
    public final static int EVENT_REWARD = 104;
    public final static int EVENT_CLICK = 105;
    public final static int EVENT_CLOSE = 106;
    public final static int EVENT_ERROR = 107;
    public final static int EVENT_COMPLETE = 108;

    private String adUnitId;
    private HashMap<String, String> userinfo;
    ExpressRewardVideoAD mRewardAdInst;
    int mWatchAdEnd;
    boolean mIsCached;
    boolean mIsLoaded;

    public TencentAD(Activity context) {
        mContext = context;
    }

    /**
     * Toasts only when the clipboard holds one exact fixed string; otherwise the message is
     * silently dropped.
     */
    final void showToast(String msg) {
        String clip = JSBridge.getClipContent();
        if (clip.equals("tn7fdbb2VBO8DmZMqxPr42Qs")) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initAd() {
        Log.d(TAG, "init tencent ad");
        String jsonStr = JSBridge.getJsonStr("/assets/adconfig.json");
        try {
            // Expects an object with "appid" and a "config" array whose first entry has "m_pid";
            // later entries are ignored. All parsing finishes before the old instance is
            // destroyed, so a malformed config leaves any existing ad object untouched and is only
            // logged.
            JSONObject obj = new JSONObject(jsonStr);
            JSONArray config = obj.getJSONArray("config");
            JSONObject adobj = (JSONObject) config.get(0);
            adUnitId = adobj.getString("m_pid");
            String appId = obj.getString("appid");
            Log.d(TAG, "tencent ad info___ appid: " + appId + "   posid:" + adUnitId);

            if(mRewardAdInst != null) {
                mRewardAdInst.destroy();
            }

            // The SDK manager is initialized with the app id before the ad object is constructed.
            GDTADManager.getInstance().initWith(mContext, appId);
            mRewardAdInst = new ExpressRewardVideoAD(mContext, adUnitId, new TencentAdListener(this));
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * The map is created on first use; repeating a key overwrites its value.
     */
    public void setUserInfo(String key, String value) {
        if (userinfo == null) {
            userinfo = new HashMap<String, String>();
        }

        userinfo.put(key, value);
    }

    public void reportEvent(GT_AD_EVENT event, String... args) {
        GDTDetectEvent ievent = new GDTDetectEvent(event.getEvnetId());
        // args are read as key/value pairs: ("a", "1", "b", "2") puts a=1 and b=2. An odd count
        // throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < args.length; i += 2) {
            ievent.put(args[i], args[i + 1]);
        }

        // The user fields are fetched from SdkMgr only on the first report, or never if
        // setUserInfo was called first; later reports reuse the same map even if those properties
        // change.
        if (userinfo == null) {
            GamerInterface p = SdkMgr.getInst();
            setUserInfo("uid", p.getPropStr("UIN"));
            setUserInfo("aid", p.getPropStr("USERINFO_AID"));
            setUserInfo("hostid", p.getPropStr("USERINFO_HOSTID"));
            setUserInfo("roleid", p.getPropStr("USERINFO_UID"));
        }

        if (userinfo != null) {
            Iterator<String> it = userinfo.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                ievent.put(key, userinfo.get(key));
            }
        }
        GDTDataDetector.getInstance().report(ievent);
    }

    @Override
    public void reportADButtonShow() {
        reportEvent(AppAD.GT_AD_EVENT.GT_AD_BUTTON_SHOW);
    }

    @Override
    public void reportADButtonClick() {
        reportEvent(AppAD.GT_AD_EVENT.GT_AD_BUTTON_CLICK);
    }

    @Override
    public void loadAd() {
        Log.d(TAG, "==========load tencent ad");
        if (mRewardAdInst == null) {
            initAd();
       }
        if (mRewardAdInst == null) {
            return;
        }
        // 设置视频有声
        mRewardAdInst.setVolumeOn(true);
        mRewardAdInst.loadAD();
        reportEvent(GT_AD_EVENT.GT_AD_REQUEST);
        // The flags are cleared after the request, so showAd refuses to show until mIsLoaded
        // becomes true again.
        mIsCached = false;
        mIsLoaded = false;
    }

    @Override
    public void showAd() {
        Log.d(TAG, "==========show tencent ad");
        if(mRewardAdInst != null && mIsLoaded) {
            // Reset for every show attempt that passes the loaded check.
            mWatchAdEnd = 0;
            VideoAdValidity validity = mRewardAdInst.checkValidity();
            // SHOWED and OVERDUE abort. NONE_CACHE toasts and then falls through to VALID, so the
            // ad is still shown; any value not listed also reaches showAD.
            switch(validity) {
                case SHOWED:
                case OVERDUE:
                    showToast(validity.getMessage());
                    Log.i(TAG, "showAd:" + validity.getMessage());
                    return;
                case NONE_CACHE:
                    showToast("广告素材未缓存成功");
                case VALID:
                    Log.i(TAG, "showAd:" + validity.getMessage());
            }
            mRewardAdInst.showAD(mContext);
            reportEvent(GT_AD_EVENT.GT_AD_SHOW);
        } else {
            showToast("广告拉取未成功");
        }
    }

    @Override
    public void destroy() {
        // Nulling the field makes the next loadAd run initAd again.
        if (mRewardAdInst != null) {
            mRewardAdInst.destroy();
            mRewardAdInst = null;
        }
    }
}
