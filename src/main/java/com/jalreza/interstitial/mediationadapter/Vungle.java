/*
 * Connects the Vungle publisher SDK to the mediation adapter base for the "vrm" and "instl" ad
 * types. The static init turns the adapter off for any other type and otherwise stores the user
 * id. fetch reads the app id and placement from the distribution response, initialises the shared
 * SDK once, and registers a listener that turns SDK events into the base class callbacks. It then
 * reports a load at once or after polling. show plays the ad with settings chosen by type. The SDK
 * instance, app id and allowed flag are static and shared by every instance, while placement is
 * set per instance by fetch and later read by show and getSdkKey.
 */
package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;

import com.jalreza.common.AndroidManifest;
import com.jalreza.common.Log;
import com.jalreza.interstitial.AdstirInterstitialConfig;
import com.jalreza.videoreward.AdstirVideoRewardResult;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.HashMap;

public class Vungle extends AdapterBase {
    private static final String REWARDED_VIDEO_CALLBACK_URL = "https://vr.reward-service.example/video/reward/callback/vungle_sdk?spid=%d&nid=%d&user=%s&ifa=%s&rwd_id=%s&rwd_currency=%s&rwd_amount=%s&validation=%s";
    private static String[] allowedTypes = {"vrm", "instl"};
    private static String vungleAppId;

    private static final String NAME = "Vungle";
    private static VunglePub vunglePub = VunglePub.getInstance();
    /**
     * Only init changes this flag, and only to false, so once an unsupported type disables the
     * adapter it stays disabled.
     */
    private static boolean isAllowed = true;

    private String placement;

    public static boolean isAllowedAdapter() {
        return isAllowed;
    }

    public static void init(Activity activity, ArrayList<AdstirInterstitialConfig> interstitialConfigs, String type, String _userId) {
        if (!isAllowedType(allowedTypes, type)) {
            isAllowed = false;
        } else {
            // mediaUserId is not declared here, so it comes from AdapterBase.
            mediaUserId = _userId;
        }
    }

    public void fetch(final int spot_no) {

        HashMap<String, String> params = this.getDistResponse().getMediationParameters();
        // With no mediation parameters, the fetch fails.
        if (params != null) {
            String appid = params.get("vungleAppId");
            placement = params.get("placement");

            // The SDK's full-screen activity must be declared in the manifest, so a missing entry
            // fails the fetch before the SDK is touched.
            if (!AndroidManifest.hasActivities(activity.getApplicationContext(), "com.vungle.publisher.FullScreenAdActivity")) {
                Log.e("There has no definition of the Vungle's activitiy in AndroidManifest.xml. Please check the manual.");
                onFailed(spot_no);
                return;
            }

            if (null == appid) {
                onFailed(spot_no);
                return;
            }
            // The SDK is initialised only once per process, keyed on the first app id seen. Each
            // fetch registers its own listener, so the SDK reports to the adapter that fetched
            // last, with that fetch's spot_no.
            if (null == vungleAppId) {
                vungleAppId = appid;
                vunglePub.init(activity.getApplicationContext(), vungleAppId);
            }
            EventListener vungleListener = new EventListener() {

                @Override
                public void onAdEnd(boolean wasCallToActionClicked) {
                    if (wasCallToActionClicked) {
                        onClicked();
                    } else {
                        onClose();
                    }
                }

                @Override
                public void onAdStart() {
                    onStart();
                }

                @Override
                public void onAdUnavailable(String reason) {
                    Log.d("reason" + reason);
                    onStartFailed(spot_no);
                }

                @Override
                public void onAdPlayableChanged(boolean b) {
                    Log.d("onAdPlayable:" + b);
                }

                @Override
                public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
                    // onFinished runs before the reward decision. A completed view then starts the
                    // reward callback thread and calls onReward. A partial view calls
                    // onRewardCanceled instead.
                    onFinished(new AdstirVideoRewardResult());
                    if (isCompletedView) {
                        getRewardCallbackThread().start();
                        onReward();
                    } else {
                        onRewardCanceled();
                    }
                }
            };
            // The listener is replaced before the app id is compared, so a fetch that then fails
            // on a mismatch still becomes the SDK's current listener.
            vunglePub.setEventListeners(vungleListener);

            // The SDK was initialised with the first app id. For example, if it started with "A"
            // and this fetch brings "B", the fetch fails here.
            if (!vungleAppId.equals(appid)) {
                onFailed(spot_no);
            } else if (vunglePub.isAdPlayable()) {
                onLoad(spot_no);
            } else {
                // Poll for up to 10 seconds until an ad becomes playable
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // This makes ten checks with a one-second sleep after each failed one. An
                        // interrupt only skips the rest of that sleep, and the loop goes on.
                        for (int i = 0; i < 10; i++) {
                            if (vunglePub.isAdPlayable()) {
                                // The result is posted to the UI thread, so onLoad and onFailed
                                // never run on the polling thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onLoad(spot_no);
                                    }
                                });
                                return;
                            }
                            try {
                                Thread.sleep(1000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                onFailed(spot_no);
                            }
                        });
                        return;
                    }

                }).start();
            }
        } else {
            onFailed(spot_no);
        }
    }

    public boolean show(int spot_no) {
        AdConfig conf = new AdConfig();
        conf.setImmersiveMode(true);
        if (placement != null) {
            conf.setPlacement(placement);
        }
        // Rewarded video is incentivized and blocks the back button. An interstitial is not
        // incentivized and lets the user leave at once.
        if (getType().equals("vrm")) {
            conf.setIncentivized(true);
            conf.setBackButtonImmediatelyEnabled(false);
        } else {
            conf.setIncentivized(false);
            conf.setBackButtonImmediatelyEnabled(true);
        }
        vunglePub.playAd(conf);
        // This returns true whatever playAd does. If no ad is available, the listener reports it
        // through onStartFailed.
        return true;
    }

    @Override
    public void pause() {
        vunglePub.onPause();
    }

    @Override
    public void resume(Activity activity) {
        vunglePub.onResume();
    }

    @Override
    public void destroy() {
        // The SDK singleton is shared, so this removes whichever listener was registered last,
        // even one set by another instance.
        vunglePub.clearEventListeners();
    }

    @Override
    protected String[] getAllowedTypes() {
        return allowedTypes;
    }

    @Override
    protected String getRewardedVideoCallbackUrl() {
        return REWARDED_VIDEO_CALLBACK_URL;
    }

    @Override
    protected String getSdkKey() {
        // This stays null until a fetch has run, and also when the parameters have no placement.
        return placement;
    }
}
