// Stand-in for the ad-mediation SDK's adapter base: holds what an adapter is set up with (activity,
// ad type, the mediation parameters of its entry) and passes the adapter's reports on to an
// AdstirVideoRewardListener. The reward callback goes to the ad network's own server, which is not
// rebuilt: getRewardCallbackThread only formats the callback URL and logs it.
package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;

import com.jalreza.common.Http;
import com.jalreza.common.Log;
import com.jalreza.videoreward.AdstirVideoRewardListener;
import com.jalreza.videoreward.AdstirVideoRewardResult;

import java.util.HashMap;

public abstract class AdapterBase {
    protected static String mediaUserId;

    protected Activity activity;
    private String type;
    private int spotNo;
    private DistResponse distResponse;
    private AdstirVideoRewardListener listener;

    public static class DistResponse {
        private final HashMap<String, String> mediationParameters;

        DistResponse(HashMap<String, String> mediationParameters) {
            this.mediationParameters = mediationParameters;
        }

        public HashMap<String, String> getMediationParameters() {
            return mediationParameters;
        }
    }

    public void setup(Activity activity, String type, int spotNo, HashMap<String, String> mediationParameters, AdstirVideoRewardListener listener) {
        this.activity = activity;
        this.type = type;
        this.spotNo = spotNo;
        this.distResponse = new DistResponse(mediationParameters);
        this.listener = listener;
    }

    protected static boolean isAllowedType(String[] allowedTypes, String type) {
        for (String allowed : allowedTypes) {
            if (allowed.equals(type)) {
                return true;
            }
        }
        return false;
    }

    public DistResponse getDistResponse() {
        return distResponse;
    }

    public String getType() {
        return type;
    }

    public abstract void fetch(int spot_no);

    public abstract boolean show(int spot_no);

    public abstract void pause();

    public abstract void resume(Activity activity);

    public abstract void destroy();

    protected abstract String[] getAllowedTypes();

    protected abstract String getRewardedVideoCallbackUrl();

    protected abstract String getSdkKey();

    protected Thread getRewardCallbackThread() {
        HashMap<String, String> p = distResponse.getMediationParameters();
        String nid = p.get("nid");
        final String url = String.format(getRewardedVideoCallbackUrl(), spotNo, nid == null ? 0 : Integer.parseInt(nid),
                encode(mediaUserId), "", encode(p.get("rwd_id")), encode(p.get("rwd_currency")), encode(p.get("rwd_amount")), "");
        return new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("reward callback " + url);
            }
        });
    }

    private static String encode(String value) {
        return value == null ? "" : Http.encodeURIComponent(value);
    }

    protected void onLoad(int spot_no) {
        listener.onLoad(spot_no);
    }

    protected void onFailed(int spot_no) {
        listener.onFailed(spot_no);
    }

    protected void onStart() {
        listener.onStart(spotNo);
    }

    protected void onStartFailed(int spot_no) {
        listener.onStartFailed(spot_no);
    }

    protected void onFinished(AdstirVideoRewardResult result) {
        listener.onFinished(spotNo);
    }

    protected void onReward() {
        listener.onReward(spotNo);
    }

    protected void onRewardCanceled() {
        listener.onRewardCanceled(spotNo);
    }

    protected void onClose() {
        listener.onClose(spotNo);
    }

    // A click on the ad ends it as well.
    protected void onClicked() {
        Log.d("clicked");
        listener.onClose(spotNo);
    }
}
