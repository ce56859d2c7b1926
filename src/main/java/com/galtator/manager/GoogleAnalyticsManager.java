/*
 * Sends screen views and events to Google Analytics through one Tracker, which is created on the
 * first send from the tracking id in the app's string resources. The static sendScreen and
 * sendEvent delegate to the current singleton instance, so callers need no separate setup call.
 */
package com.galtator.manager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galtator.App;
import com.galtator.R;

/**
 * Google Analyticsを管理する
 * ・シングルトンです
 */
public class GoogleAnalyticsManager {
    private static GoogleAnalyticsManager instance = new GoogleAnalyticsManager();

    private Tracker _mTracker;

    public GoogleAnalyticsManager() {
        instance = this;
    }

    public static GoogleAnalyticsManager getInstance() {
        return instance;
    }

    /**
     * Creates the tracker only when none exists, so later calls keep the same one.
     */
    private void setup() {
        if (_mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(App.getInstance().getApplicationContext());
            _mTracker = analytics.newTracker(App.getInstance().getString(R.string.google_analytics_tracking_id));
        }
    }

    /**
     * 画面をレポートする
     */
    public static void sendScreen(String screenName) {
        instance._sendScreen(screenName);
    }
    private void _sendScreen(String screenName) {
        if (_mTracker == null) {
            setup();
        }

        // The screen name stays set on the tracker, so later hits from it carry this name until it
        // is changed.
        _mTracker.setScreenName(screenName);
        _mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * イベントをレポートする
     */
    public static void sendEvent(String category, String action, String label) {
        instance._sendEvent(category, action, label);
    }
    private void _sendEvent(String category, String action, String label) {
        if (_mTracker == null) {
            setup();
        }

        // Each call sends one event hit with the given category, action and label.
        _mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }
}
