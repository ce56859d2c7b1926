// Stand-in for the ad-mediation SDK's legacy adapter base: what AdstirLegacyInterstitial calls to
// fetch and show one mediated ad.
package com.jalreza.legacyintersitial.mediationadapter;

import android.app.Activity;

public abstract class AdapterBase {
    public interface AdapterListener {
        void onReceived();

        void onFailed();

        void onClosed();
    }

    public abstract void fetch(Activity activity, AdapterListener listener);
}
