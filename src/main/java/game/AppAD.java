/*
 * The base for the game's rewarded-video ads. Subclasses must supply init, load and show, while
 * the report and destroy hooks do nothing unless overridden. MainActivity picks the subclass by
 * app channel and forwards the script's ad calls to it.
 */
package game;

import android.app.Activity;

/**
 * A rewarded-video ad that the game script loads and shows through JSBridge.
 */
public abstract class AppAD {
    // SDK 属性名：广告位 id
    public static final String AD_UNIT_ID = "AD_UNIT_ID";

    protected Activity mContext;

    public enum GT_AD_EVENT {
        GT_AD_BUTTON_SHOW(1),
        GT_AD_BUTTON_CLICK(2),
        GT_AD_REQUEST(3),
        GT_AD_SEND(4),
        GT_AD_SHOW(5),
        GT_AD_SHOW_END(6);

        private final int mEventId;

        GT_AD_EVENT(int eventId) {
            mEventId = eventId;
        }

        public int getEvnetId() {
            return mEventId;
        }
    }

    public abstract void initAd();

    public abstract void loadAd();

    public abstract void showAd();

    public void reportADButtonShow() {
    }

    public void reportADButtonClick() {
    }

    public void destroy() {
    }
}
