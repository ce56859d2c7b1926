/*
 * A LinearLayout that, outside the layout editor, builds an AdMob banner-sized AdView with the
 * unit ID from string resources, adds it as its only child and starts loading an ad from the
 * constructor.
 */
package com.galtator.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.galtator.App;
import com.galtator.R;

public class AdBannerView extends LinearLayout {
    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // XMLエディタ上でレイアウトを確認する際の対応
        if (isInEditMode()) {
            // Returning here skips the App singleton and the ad SDK, so the editor preview shows
            // an empty layout.
            return;
        }

        final AdView adView = new AdView(context);
        adView.setAdUnitId(App.getInstance().getString(R.string.admob_banner_unit_id));
        adView.setAdSize(AdSize.BANNER);
        addView(adView);

        adView.loadAd(new AdRequest.Builder().build());
    }
}
