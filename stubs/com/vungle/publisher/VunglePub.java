// Stand-in for the Vungle SDK's VunglePub: an ad is playable once init is done; playAd logs its
// config and reports on the main thread a start, one completed 15-second view and the end to the
// listeners. No ad server is called.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {
    private static final int VIDEO_MILLIS = 15000;
    private static final VunglePub instance = new VunglePub();

    private final List<EventListener> listeners = new ArrayList<>();
    private String appId;

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    /**
     * Playable as soon as init has been given a non-null app id, unlike Vungle's, which answers
     * true only once an ad is ready to play.
     */
    public boolean isAdPlayable() {
        return appId != null;
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public void playAd(AdConfig config) {
        Log.i("VunglePub", "playAd " + appId + " " + config);
        final List<EventListener> targets = new ArrayList<>(listeners);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : targets) {
                    if (appId == null) {
                        l.onAdUnavailable("not initialized");
                        continue;
                    }
                    l.onAdStart();
                    l.onVideoView(true, VIDEO_MILLIS, VIDEO_MILLIS);
                    l.onAdEnd(false);
                }
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
