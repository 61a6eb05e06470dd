// Stand-in for Tencent GDT's rewarded video: loads and shows at once, calling the listener back on
// the main looper; no video is fetched or played.
package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ExpressRewardVideoAD {
    private final String posId;
    private final ExpressRewardVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cached;
    private boolean showed;

    public ExpressRewardVideoAD(Context context, String posId, ExpressRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The argument is ignored in this stub, unlike GDT, where it sets whether the video plays with
     * sound.
     */
    public void setVolumeOn(boolean volumeOn) {
    }

    public void loadAD() {
        cached = false;
        showed = false;
        handler.post(new Runnable() {
            public void run() {
                if (!GDTADManager.getInstance().isInitialized()) {
                    listener.onError(new AdError(4001, "sdk not initialised"));
                } else if (posId == null || posId.isEmpty()) {
                    listener.onError(new AdError(4002, "posId is empty"));
                } else {
                    listener.onAdLoaded();
                    cached = true;
                    listener.onVideoCached();
                }
            }
        });
    }

    /**
     * Never gives OVERDUE here, unlike GDT, where a cached ad expires after a while.
     */
    public VideoAdValidity checkValidity() {
        if (!cached) return VideoAdValidity.NONE_CACHE;
        return showed ? VideoAdValidity.SHOWED : VideoAdValidity.VALID;
    }

    public void showAD(Activity activity) {
        showed = true;
        handler.post(new Runnable() {
            public void run() {
                listener.onShow();
                listener.onExpose();
                listener.onVideoComplete();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("transId", UUID.randomUUID().toString());
                listener.onReward(map);
                listener.onClose();
            }
        });
    }

    public int getVideoDuration() {
        return 0;
    }

    public String getECPMLevel() {
        return "";
    }

    public void destroy() {
        cached = false;
    }
}
