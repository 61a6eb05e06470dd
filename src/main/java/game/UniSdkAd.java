/*
 * Rewarded-video ads routed through UniSdk's extend function. loadAd and showAd send JSON requests
 * via ntExtendFunc, and the on* methods take the results and forward them to the page's
 * window.APPAD object through ConchJNI.RunJS. mAdLoaded gates showing: it becomes true in
 * onAdLoaded and false after a close or a show failure. The order id from the load result is sent
 * back with the show request, and mWatchAdEnd records whether a reward arrived before the close.
 */
package game;

import android.app.Activity;
import android.util.Log;

import com.netease.ntunisdk.base.SdkMgr;

import layaair.game.browser.ConchJNI;

import org.json.JSONObject;

public class UniSdkAd extends AppAD {
    private int mWatchAdEnd;
    private String mIpv4;
    private String mOrderId;
    private boolean mAdLoaded;
    private String mAdUnitId;

    private String mADChannel;
    /**
     * Computed once and cached. A channel containing "vivo" maps to "vivo_ad" (checked before
     * "oppo"), and one containing "oppo" maps to "oppo_ad"; any other is used as is. For example,
     * "vivo_cn" becomes "vivo_ad".
     */
    protected String getADChannel() {
        if (mADChannel == null) {
            String sdkChannel = SdkMgr.getInst().getAppChannel();
            if (sdkChannel.contains("vivo")) {
                mADChannel = "vivo_ad";
            } else if (sdkChannel.contains("oppo")){
                mADChannel = "oppo_ad";
            } else {
                mADChannel = sdkChannel;
            }
        }
        return mADChannel;
    }

    @Override
    public void initAd() {
        SdkMgr.getInst().setPropInt("ADV_MODE_STANDALONE", 1);
        // Falls back to the loopback address when no IP is found, so requests never carry a null
        // userip.
        mIpv4 = NetUtils.getIpAddress(mContext);
        if(mIpv4 == null){
            mIpv4 = "127.0.0.1";
        }

        mOrderId = "";
        mAdLoaded = false;

        mADChannel = getADChannel();
        mWatchAdEnd = 0;
    }

    @Override
    public void loadAd() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("methodId", "loadAd");
            obj.put("type", "rewardedVideo");
            obj.put("channel", getADChannel());
            // The ad unit id is read from the SDK property on every request rather than stored.
            obj.put("adUnitId", SdkMgr.getInst().getPropStr(AppAD.AD_UNIT_ID));
            obj.put("userip", mIpv4);
            obj.put("goodsId", "test1000");
            obj.put("goodsCount", 0);
            SdkMgr.getInst().ntExtendFunc(obj.toString());
        } catch(Exception e) {
        }
    }

    @Override
    public void showAd() {
        // Without a loaded ad, the page gets onShowFail(1001) at once and no SDK request is made.
        if (!mAdLoaded) {
            onAdFailedToShow(1001, "not load ad");
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("methodId", "showAd");
            obj.put("type", "rewardedVideo");
            obj.put("channel", getADChannel());
            obj.put("adUnitId", SdkMgr.getInst().getPropStr(AppAD.AD_UNIT_ID));
            obj.put("userip", mIpv4);
            obj.put("orderId", mOrderId);
            obj.put("goodsId", "test1000");
            obj.put("goodsCount", 0);
            // Cleared before the request so that a reward from an earlier ad cannot leak into this
            // ad's close report.
            mWatchAdEnd = 0;
            SdkMgr.getInst().ntExtendFunc(obj.toString());
        } catch (Exception e) {
        }
    }

    public UniSdkAd(Activity context) {
        mContext = context;
    }

    protected void onAdLoaded(String channel, String adUnitId, String orderId) {
        mOrderId = orderId;
        mAdLoaded = true;
        // The window.APPAD && guard makes the call a no-op when the page has not defined APPAD.
        String call = "window.APPAD && window.APPAD.onLoadSuccess()";
        ConchJNI.RunJS(call);
        Log.d("YouDaoAD", "AdCached success,  run js: " + call);
    }

    protected void onAdOpened(String channel, String adUnitId, String orderId) {
    }

    protected void onAdRewarded(String channel, String adUnitId, String orderId) {
        mWatchAdEnd = 1;
    }

    protected void onAdClosed(String channel, String adUnitId, String orderId) {
        // Reports 1 only if onAdRewarded ran since the last show, as in onShowSuccess(1);
        // otherwise it reports onShowSuccess(0). A new load is then needed before the next show.
        String call = String.format("window.APPAD && window.APPAD.onShowSuccess(%d)", mWatchAdEnd);
        ConchJNI.RunJS(call);
        mAdLoaded = false;
        Log.d("YouDaoAd", "load Ad success, call js: " + call);
    }

    protected void onAdFailedToLoad(int errorCode, String errorMessage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMessage", errorMessage);
            Log.d("AD", jsonObject.toString().replace("\"", "\\\\\""));
            // The code is passed as a quoted string, as in onLoadFail("3"), whereas onShowFail
            // gets a bare number; mAdLoaded is left unchanged here.
            String call = String.format("window.APPAD && window.APPAD.onLoadFail(\"%d\")", errorCode);
            ConchJNI.RunJS(call);
            Log.d("AD", "Load UNISDK ad fail run js: " + call);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onAdFailedToShow(int errorCode, String errorMessage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMessage", errorMessage);
            Log.d("AD", jsonObject.toString().replace("\"", "\\\\\""));
            String call = String.format("window.APPAD && window.APPAD.onShowFail(%d)", errorCode);
            ConchJNI.RunJS(call);
            Log.d("YoudDaoAD", "show UNISDK ad fail run js: " + call);
            mAdLoaded = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
