/*
 * A LinearLayout that, outside the layout editor, creates an AdMob medium-rectangle AdView using
 * the rectangle unit ID from string resources, adds it as its only child and requests an ad
 * immediately in the constructor.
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

public class AdRectangleView extends LinearLayout {
    public AdRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // XMLエディタ上でレイアウトを確認する際の対応
        if (isInEditMode()) {
            // An early return keeps the editor preview away from the App singleton and the ad SDK.
            return;
        }

        final AdView adView = new AdView(context);
        adView.setAdUnitId(App.getInstance().getString(R.string.admob_rectangle_unit_id));
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        addView(adView);

        adView.loadAd(new AdRequest.Builder().build());
    }
}
