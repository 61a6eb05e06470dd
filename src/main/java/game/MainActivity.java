/*
 * Sets the game up at launch and then acts as the SDK's listener. onCreate publishes this activity
 * to JSBridge, starts GameLogger, picks and initialises the ad class for the app channel, and
 * registers for SDK calls. Only after that does it show the first splash. onSdkCall turns each
 * named call into an action on the ad or on the current splash, and passes names beginning with
 * onAd on as ad-channel replies. Logout swaps in a new splash, but the ad object lasts for the
 * activity's life.
 */
package game;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import com.netease.ntunisdk.base.SdkMgr;

import java.util.Map;

/**
 * The start: hosts the game, its splash and its ad, and routes what the SDK hands back.
 */
public class MainActivity extends Activity implements SdkMgr.Listener {
    // 虚假进度条从 0 到 95 的时长
    static final long VIRTUAL_PROCESS_MS = 3000;

    /**
     * This is replaced on every restartApp, and other classes reach it through
     * JSBridge.mMainActivity (PatchConfig calls its handlError), so it always means the newest
     * splash.
     */
    SplashDialog mSplashDialog;
    AppAD mAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set before anything else, so static callers that go through JSBridge can already
        // find this activity.
        JSBridge.mMainActivity = this;
        GameLogger.getInstance().init(this);
        String appChannel = SdkMgr.getInst().getAppChannel();
        // A substring match, so a channel such as "vivo_store" (used in AdTest) gives UniSdkAd,
        // and every other channel gives TencentAD.
        if (appChannel.contains("vivo") || appChannel.contains("oppo")) {
            mAd = new UniSdkAd(this);
        } else {
            mAd = new TencentAD(this);
        }
        mAd.initAd();
        // The listener is registered before restartApp, so SDK calls made while the splash is
        // showing already reach onSdkCall.
        SdkMgr.getInst().setListener(this);
        restartApp();
    }

    /**
     * Starts the game afresh: a new splash, and its virtual progress when it asks for one.
     */
    public void restartApp() {
        // The splash is kept in a final local so the animation listener finishes the splash it
        // animated, even if a later restartApp has replaced mSplashDialog.
        final SplashDialog splash = new SplashDialog(this);
        mSplashDialog = splash;
        splash.showSplash();
        if (splash.mDoVirtualProcess) {
            splash.mProgressBar.setVisibility(View.VISIBLE);
            splash.mProgressBarAnimation.setDuration(VIRTUAL_PROCESS_MS);
            splash.mProgressBarAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // This fires about VIRTUAL_PROCESS_MS after the start; the tests idle the main
                    // looper for 10 s in launch to get past it.
                    splash.onProgressBarFinished();
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            splash.mProgressBar.startAnimation(splash.mProgressBarAnimation);
        }
    }

    @Override
    public void onSdkCall(String name, Map<Object, Object> options) {
        switch (name) {
            case "loadAd":
                mAd.loadAd();
                break;
            case "showAd":
                mAd.showAd();
                break;
            case "reportADButtonShow":
                mAd.reportADButtonShow();
                break;
            case "reportADButtonClick":
                mAd.reportADButtonClick();
                break;
            case "setFontColor":
                // The option is a colour string that Color.parseColor reads, e.g. "#ff0000".
                mSplashDialog.setFontColor(Color.parseColor((String) options.get("color")));
                break;
            case "updateSplash":
                if (options.containsKey("bgColor")) {
                    mSplashDialog.setBackgroundColor(Color.parseColor((String) options.get("bgColor")));
                }
                if (options.containsKey("show")) {
                    // Only the exact string "1" shows the text. "0", any other string, or a
                    // non-String value such as Integer 1 hides it.
                    mSplashDialog.showTextInfo("1".equals(options.get("show")));
                }
                break;
            case "hideSplash":
                mSplashDialog.dismissSplash();
                break;
            case "logout":
                // The ad and the SDK listener stay as they are; only the splash and its progress
                // start over.
                restartApp();
                break;
            default:
                // Other unknown names are ignored.
                if (name.startsWith("onAd")) {
                    onUniSdkAdReply(name, options);
                }
                break;
        }
    }

    /**
     * The ad channel's replies to UniSdkAd's requests.
     */
    private void onUniSdkAdReply(String name, Map<Object, Object> options) {
        UniSdkAd ad = (UniSdkAd) mAd;
        String channel = (String) options.get("channel");
        String adUnitId = (String) options.get("adUnitId");
        String orderId = (String) options.get("orderId");
        // Only the two failure replies use errorCode and errorMessage; the other four use channel,
        // unit id and order id.
        Integer errorCode = (Integer) options.get("errorCode");
        String errorMessage = (String) options.get("errorMessage");
        // A name starting with onAd that is not listed here does nothing.
        switch (name) {
            case "onAdLoaded":
                ad.onAdLoaded(channel, adUnitId, orderId);
                break;
            case "onAdOpened":
                ad.onAdOpened(channel, adUnitId, orderId);
                break;
            case "onAdRewarded":
                ad.onAdRewarded(channel, adUnitId, orderId);
                break;
            case "onAdClosed":
                ad.onAdClosed(channel, adUnitId, orderId);
                break;
            case "onAdFailedToLoad":
                ad.onAdFailedToLoad(errorCode, errorMessage);
                break;
            case "onAdFailedToShow":
                ad.onAdFailedToShow(errorCode, errorMessage);
                break;
        }
    }
}
