// Stand-in for the ad-mediation SDK's rewarded video: load reports onLoad on the main thread and the
// video can then be shown once; showRewardVideo reports start, finished, reward and close. No video
// or ad server is involved.
package com.jalreza.videoreward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdstirVideoReward {
    private final int spot;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdstirVideoRewardListener listener;
    private boolean loaded = false;

    public static void init(Activity activity, String media, int[] spots) {
        Log.d("AdstirVideoReward", "init " + media + " spots " + spots.length);
    }

    public AdstirVideoReward(Activity activity, String media, int spot) {
        this.spot = spot;
    }

    public void setAdstirVideoRewardListener(AdstirVideoRewardListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onLoad(spot);
                }
            }
        });
    }

    public boolean canShow() {
        return loaded;
    }

    public void showRewardVideo() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(spot);
                    listener.onFinished(spot);
                    listener.onReward(spot);
                    listener.onClose(spot);
                }
            }
        });
    }
}
