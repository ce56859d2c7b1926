// Stand-in for the ad-mediation SDK's legacy interstitial screen: takes the shown
// AdstirLegacyInterstitial, shows a plain AD box for the ad extras it was started with, the dialog
// text and the positive (and, when set, negative) button with their texts and colours, and reports
// the buttons and back to the dialog listener. No ad is fetched.
package com.jalreza.legacyintersitial;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdstirLegacyInterstitialActivity extends Activity {
    private AdstirLegacyInterstitial interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitial = AdstirLegacyInterstitial.getStaticInterstitial();
        if (interstitial == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xB3000000);
        String media = getIntent().hasExtra("fullMedia") ? getIntent().getStringExtra("fullMedia") : getIntent().getStringExtra("wvMedia");
        if (media != null) {
            TextView ad = new TextView(this);
            ad.setText("AD " + media);
            ad.setBackgroundColor(Color.LTGRAY);
            ad.setPadding(48, 48, 48, 48);
            root.addView(ad);
        }
        if (interstitial.getDialogText() != null) {
            TextView text = new TextView(this);
            text.setText(interstitial.getDialogText());
            text.setTextColor(interstitial.getDialogTextColor());
            if (interstitial.getDialogBackground() != null) {
                text.setBackground(interstitial.getDialogBackground());
            }
            root.addView(text);
        }
        root.addView(button(interstitial.getPositiveButtonText(), interstitial.getPositiveButtonTextColor(),
                interstitial.getPositiveButtonBackground(), true));
        if (interstitial.getNegativeButtonText() != null) {
            root.addView(button(interstitial.getNegativeButtonText(), interstitial.getNegativeButtonTextColor(),
                    interstitial.getNegativeButtonBackground(), false));
        }
        setContentView(root);
    }

    private Button button(String text, int color, Drawable background, final boolean positive) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextColor(color);
        if (background != null) {
            button.setBackground(background);
        } else {
            button.setBackgroundColor(Color.DKGRAY);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdstirLegacyInterstitial.AdstirLegacyInterstitialDialogListener l = interstitial.getDialoglistener();
                if (l != null) {
                    if (positive) {
                        l.onPositiveButtonClick();
                    } else {
                        l.onNegativeButtonClick();
                    }
                }
                finish();
            }
        });
        return button;
    }

    @Override
    public void onBackPressed() {
        if (interstitial != null && interstitial.getDialoglistener() != null) {
            interstitial.getDialoglistener().onCancel();
        }
        finish();
    }
}
