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

    SplashDialog mSplashDialog;
    AppAD mAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSBridge.mMainActivity = this;
        GameLogger.getInstance().init(this);
        String appChannel = SdkMgr.getInst().getAppChannel();
        if (appChannel.contains("vivo") || appChannel.contains("oppo")) {
            mAd = new UniSdkAd(this);
        } else {
            mAd = new TencentAD(this);
        }
        mAd.initAd();
        SdkMgr.getInst().setListener(this);
        restartApp();
    }

    /**
     * Starts the game afresh: a new splash, and its virtual progress when it asks for one.
     */
    public void restartApp() {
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
                mSplashDialog.setFontColor(Color.parseColor((String) options.get("color")));
                break;
            case "updateSplash":
                if (options.containsKey("bgColor")) {
                    mSplashDialog.setBackgroundColor(Color.parseColor((String) options.get("bgColor")));
                }
                if (options.containsKey("show")) {
                    mSplashDialog.showTextInfo("1".equals(options.get("show")));
                }
                break;
            case "hideSplash":
                mSplashDialog.dismissSplash();
                break;
            case "logout":
                restartApp();
                break;
            case "onAdLoaded":
                ((UniSdkAd) mAd).onAdLoaded((String) options.get("channel"), (String) options.get("adUnitId"), (String) options.get("orderId"));
                break;
            case "onAdOpened":
                ((UniSdkAd) mAd).onAdOpened((String) options.get("channel"), (String) options.get("adUnitId"), (String) options.get("orderId"));
                break;
            case "onAdRewarded":
                ((UniSdkAd) mAd).onAdRewarded((String) options.get("channel"), (String) options.get("adUnitId"), (String) options.get("orderId"));
                break;
            case "onAdClosed":
                ((UniSdkAd) mAd).onAdClosed((String) options.get("channel"), (String) options.get("adUnitId"), (String) options.get("orderId"));
                break;
            case "onAdFailedToLoad":
                ((UniSdkAd) mAd).onAdFailedToLoad((Integer) options.get("errorCode"), (String) options.get("errorMessage"));
                break;
            case "onAdFailedToShow":
                ((UniSdkAd) mAd).onAdFailedToShow((Integer) options.get("errorCode"), (String) options.get("errorMessage"));
                break;
        }
    }
}
