// Stand-in for the ad-mediation SDK's legacy adapter factory: makes the named adapter class. A
// class of the new style (com.jalreza.interstitial.mediationadapter.AdapterBase) is handed on
// behind the legacy AdapterBase as an interstitial ("instl"); an unknown class gives null.
package com.jalreza.legacyintersitial.mediationadapter;

import android.app.Activity;

import com.jalreza.common.Log;
import com.jalreza.interstitial.AdstirInterstitialConfig;
import com.jalreza.videoreward.AdstirVideoRewardListener;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterFactory {
    private static final String TYPE = "instl";
    // The legacy factory is handed no spot number; the adapter's reports carry this one.
    private static final int SPOT_NO = 0;

    public static AdapterBase getAdapter(String className, HashMap<String, String> map) {
        try {
            Class<?> c = Class.forName(className);
            if (com.jalreza.interstitial.mediationadapter.AdapterBase.class.isAssignableFrom(c)) {
                return new InterstitialAdapter(c.asSubclass(com.jalreza.interstitial.mediationadapter.AdapterBase.class), map);
            }
        } catch (ClassNotFoundException e) {
            Log.d("no adapter " + className);
        }
        return null;
    }

    private static class InterstitialAdapter extends AdapterBase {
        private final Class<? extends com.jalreza.interstitial.mediationadapter.AdapterBase> adapterClass;
        private final HashMap<String, String> map;

        InterstitialAdapter(Class<? extends com.jalreza.interstitial.mediationadapter.AdapterBase> adapterClass, HashMap<String, String> map) {
            this.adapterClass = adapterClass;
            this.map = map;
        }

        @Override
        public void fetch(Activity activity, final AdapterListener listener) {
            final com.jalreza.interstitial.mediationadapter.AdapterBase adapter;
            try {
                // init and isAllowedAdapter are static on each adapter class.
                adapterClass.getMethod("init", Activity.class, ArrayList.class, String.class, String.class)
                        .invoke(null, activity, new ArrayList<AdstirInterstitialConfig>(), TYPE, null);
                if (!(Boolean) adapterClass.getMethod("isAllowedAdapter").invoke(null)) {
                    listener.onFailed();
                    return;
                }
                adapter = adapterClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                Log.e(e);
                listener.onFailed();
                return;
            }
            adapter.setup(activity, TYPE, SPOT_NO, map, new AdstirVideoRewardListener() {
                @Override
                public void onLoad(int spot_no) {
                    adapter.show(spot_no);
                    listener.onReceived();
                }

                @Override
                public void onFailed(int spot_no) {
                    listener.onFailed();
                }

                @Override
                public void onStart(int spot_no) {
                    Log.d("start");
                }

                @Override
                public void onStartFailed(int spot_no) {
                    listener.onFailed();
                }

                @Override
                public void onFinished(int spot_no) {
                    Log.d("finished");
                }

                @Override
                public void onReward(int spot_no) {
                    Log.d("reward");
                }

                @Override
                public void onRewardCanceled(int spot_no) {
                    Log.d("reward canceled");
                }

                @Override
                public void onClose(int spot_no) {
                    listener.onClosed();
                }
            });
            adapter.fetch(SPOT_NO);
        }
    }
}
