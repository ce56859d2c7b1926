/*
 * A full-screen overlay that holds an ad in its view_ad_container child and can close itself.
 * After inflation it consumes every touch, and its close button clears its children, removes it
 * from its parent and only then tells the listener set through setListener. Detaching from the
 * window also empties the ad container.
 */
package com.galtator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galtator.R;

public class FullAdView extends RelativeLayout {

    public interface FullAdViewListener {
        void onFullAdClose();
    }

    private FullAdViewListener _mListener = null;

    public FullAdView(Context context, AttributeSet attr) {
        super(context, attr);
        if (isInEditMode()) {
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Returning true consumes every touch that reaches the overlay, so those touches never
        // pass to views behind it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        findViewById(R.id.btn_full_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllViews();
                // getParent can be null once the view is no longer in a hierarchy, so the removal
                // is guarded.
                ViewGroup viewParent = (ViewGroup) getParent();
                if (viewParent != null) {
                    viewParent.removeView(FullAdView.this);
                }
                if (_mListener != null) {
                    _mListener.onFullAdClose();
                }
            }
        });
    }

    public ViewGroup getAdContainer() {
        return (ViewGroup) findViewById(R.id.view_ad_container);
    }

    public void hiddenBackground() {
        findViewById(R.id.view_bg).setVisibility(INVISIBLE);
    }

    public void setListener(FullAdViewListener listener) {
        _mListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After the close button's removeAllViews, the container is no longer a child, so
        // findViewById returns null and the check prevents a crash.
        ViewGroup adContainer = getAdContainer();
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

}
