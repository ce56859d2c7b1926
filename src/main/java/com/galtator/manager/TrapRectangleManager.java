/*
 * Holds one AdMob medium-rectangle AdView and places it inside a newly inflated FullAdView, which
 * is added to a dialog's or activity's content root. setup must run before show or hide, since
 * both use the view without a null check. show first detaches the view from any earlier parent,
 * because Android refuses to add a view that already has a parent.
 */
package com.galtator.manager;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.galtator.App;
import com.galtator.R;
import com.galtator.ui.FullAdView;

/**
 * レクタングル広告を管理する
 * ・シングルトンです
 */
public class TrapRectangleManager {
    private static TrapRectangleManager instance = new TrapRectangleManager();

    private AdView _mAdView = null;

    public TrapRectangleManager() {
        instance = this;
    }

    public static TrapRectangleManager getInstance() {
        return instance;
    }

    /**
     * セットアップする
     */
    public void setup() {
        // Each call creates and loads a new AdView, replacing the one held before.
        _mAdView = new AdView(App.getInstance().getApplicationContext());
        _mAdView.setAdUnitId(App.getInstance().getString(R.string.admob_rectangle_unit_id));
        _mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        _mAdView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * 広告を表示する
     * ・FullAdViewに追加して表示する
     */
    public void show(Dialog dialog, final FullAdView.FullAdViewListener listener) {
        // Dialogs get no background (false); the activity overload below passes true.
        ViewGroup contentRoot = (ViewGroup)dialog.findViewById(android.R.id.content);
        LayoutInflater inflater = dialog.getLayoutInflater();
        show(contentRoot, inflater, false, listener);
    }
    public void show(Activity activity, final FullAdView.FullAdViewListener listener) {
        ViewGroup contentRoot = (ViewGroup)activity.findViewById(android.R.id.content);
        LayoutInflater inflater = activity.getLayoutInflater();
        show(contentRoot, inflater, true, listener);
    }
    public void show(ViewGroup parent, LayoutInflater inflater, boolean needBackground, final FullAdView.FullAdViewListener listener) {
        // 親から外す
        hide();

        // Inflated without a parent so it can be added to the given parent at the end.
        FullAdView fullAdView = (FullAdView)inflater.inflate(R.layout.full_ad, null);
        fullAdView.getAdContainer().addView(_mAdView);
        fullAdView.setListener(listener);
        // When needBackground is false the FullAdView's background is hidden.
        if (!needBackground) {
            fullAdView.hiddenBackground();
        }
        parent.addView(fullAdView);
    }

    /**
     * 広告を非表示にする
     */
    public void hide() {
        // Only the AdView is removed; the FullAdView that held it stays in its parent.
        ViewGroup viewParent = (ViewGroup) _mAdView.getParent();
        if (viewParent != null) {
            viewParent.removeView(_mAdView);
        }
    }
}
