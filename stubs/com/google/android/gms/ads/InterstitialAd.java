// Stand-in for Google Mobile Ads' InterstitialAd: loadAd makes it loaded; show logs, closes at once and
// calls AdListener.onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loaded at once, unlike the real asynchronous load.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.d("InterstitialAd", "show " + adUnitId);
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
