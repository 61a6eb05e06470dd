/*
 * Receives rewarded-video callbacks from the ad library and turns them into flag updates on the
 * owning TencentAD object and JavaScript calls through ConchJNI.RunJS. The owning object shares
 * the flags mIsLoaded, mIsCached and mWatchAdEnd with this listener. onAdLoaded sets mIsLoaded but
 * tells JS nothing, so onLoadSuccess is sent only from onVideoCached, and only once mIsLoaded is
 * already true. onReward and onVideoComplete set mWatchAdEnd, and onClose reports its value.
 */
package game;

import android.util.Log;

import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.comm.util.AdError;

import game.AppAD.GT_AD_EVENT;

import java.util.Map;

import layaair.game.browser.ConchJNI;

class TencentAdListener implements ExpressRewardVideoAdListener {

    final TencentAD tencentAd;

    TencentAdListener(TencentAD tencentad) {
        tencentAd = tencentad;
    }

    //视频素材缓存成功，可在此回调后进行广告展示
    @Override
    public void onVideoCached() {
        tencentAd.mIsCached = true;
        Log.i(TencentAD.TAG, "onVideoCached: ");
        if (tencentAd.mIsLoaded) {
            ConchJNI.RunJS("window.APPAD && window.APPAD.onLoadSuccess()");
            Log.d(TencentAD.TAG, "AdCached success, " + " run js: window.APPAD && window.APPAD.onLoadSuccess()");
        }
    }

    //激励视频广告奖励回调
    @Override
    public void onReward(Map<String, Object> map) {
        // transId is read only for the log line. The reward also marks the ad as watched and
        // reports GT_AD_SHOW_END.
        Object transId = map.get("transId");
        tencentAd.mWatchAdEnd = 1;
        tencentAd.reportEvent(GT_AD_EVENT.GT_AD_SHOW_END);
        Log.i(TencentAD.TAG, "onReward " + transId);
    }


    //激励视频被关闭时，通知js展示结果
    @Override
    public void onClose() {
        // mWatchAdEnd is formatted with %d; for example, it is 1 after onReward or
        // onVideoComplete, which gives onShowSuccess(1).
        String js = String.format("window.APPAD && window.APPAD.onShowSuccess(%d)", tencentAd.mWatchAdEnd);
        ConchJNI.RunJS(js);
        Log.d(TencentAD.TAG, "show Ad success, call js: " + js);
        Log.i(TencentAD.TAG, "onClose: ");
    }

    //激励视频广告请求成功
    @Override
    public void onAdLoaded() {
        tencentAd.mIsLoaded = true;
        String msg = "onAdLoaded: VideoDuration " + tencentAd.mRewardAdInst.getVideoDuration() + ", ECPMLevel " + tencentAd.mRewardAdInst.getECPMLevel();
        Log.i(TencentAD.TAG, msg);
        tencentAd.reportEvent(GT_AD_EVENT.GT_AD_SEND);
        tencentAd.showToast("广告拉取成功");
    }

    //激励视频进行视频加载时出错时会回调此方法
    @Override
    public void onError(AdError adError) {
        // The error becomes one quoted string argument: code C with message M gives
        // onLoadFail("code = C msg = M").
        String js = String.format("window.APPAD && window.APPAD.onLoadFail(\"%s\")", "code = " + adError.getErrorCode() + " msg = " + adError.getErrorMsg());
        ConchJNI.RunJS(js);
        tencentAd.showToast("广告错误: " + adError.getErrorMsg());
        Log.i(TencentAD.TAG, "onError: code = " + adError.getErrorCode() + " msg = " + adError.getErrorMsg());
    }

    @Override
    public void onVideoComplete() {
        tencentAd.mWatchAdEnd = 1;
        Log.i(TencentAD.TAG, "onVideoComplete: ");
    }

    @Override
    public void onClick() {
        Log.i(TencentAD.TAG, "onClick: ");
    }

    @Override
    public void onExpose() {
        Log.i(TencentAD.TAG, "onExpose: ");
    }

    @Override
    public void onShow() {
        Log.i(TencentAD.TAG, "onShow: ");
    }
}
