/*
 * Keeps one AdMob interstitial ad per process, loads it, requests a new one each time it is
 * closed, and shows it on every third showIfNeed call that finds an ad loaded. setup must run
 * before showIfNeed, since showIfNeed uses the ad without a null check. The call counter is kept
 * in the app's SharedPreferences, so the count carries over between launches.
 */
package com.galtator.manager;

import android.content.SharedPreferences;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.galtator.App;
import com.galtator.R;

/**
 * interstitial広告を管理する
 * ・シングルトンです
 */
public class AdInterstitialManager {
    /**
     * Created when the class loads; the public constructor reassigns it, so getInstance returns
     * the instance constructed last.
     */
    private static AdInterstitialManager instance = new AdInterstitialManager();

    private InterstitialAd _mInterstitial;

    /**
     * Number of calls with a loaded ad needed for each ad shown.
     */
    private final int INTERVAL_INTERSTITIAL = 3;

    public AdInterstitialManager() {
        instance = this;
    }

    public static AdInterstitialManager getInstance() {
        return instance;
    }

    /**
     * Admob Interstitial広告のセットアップをする
     * ・アプリが起動中の間は一度だけ実行する
     */
    public void setup() {
        // The null check makes every call after the first do nothing.
        if (_mInterstitial == null) {
            _mInterstitial = new InterstitialAd(App.getInstance().getApplicationContext());
            _mInterstitial.setAdUnitId(App.getInstance().getString(R.string.admob_interstitial_unit_id));
            _mInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // Requests the next ad as soon as the shown one closes, so one can be ready
                    // for the next showIfNeed.
                    load();
                }
            });

            load();
        }
    }

    /**
     * 必要な場合広告を表示する
     */
    public void showIfNeed() {
        // Calls made while no ad is loaded do not advance the counter.
        if (_mInterstitial.isLoaded()) {
            boolean need = false;

            SharedPreferences sp = App.getInstance().getSharedPreferences();
            int count = sp.getInt("count_interstitial", 0);
            count++;
            // Stored count 0 becomes 1, 1 becomes 2, and 2 becomes 3, which reaches the interval,
            // shows the ad and stores 0.
            if (count >= INTERVAL_INTERSTITIAL) {
                need = true;
                count = 0;
            }
            // commit writes synchronously, so the new count is stored before show runs.
            sp.edit().putInt("count_interstitial", count).commit();

            if (need) {
                _mInterstitial.show();
            }
        }
    }

    /**
     * データをロードする
     */
    private void load() {
        _mInterstitial.loadAd(new AdRequest.Builder().build());
    }
}
