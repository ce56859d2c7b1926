/*
 * Shows a full-screen, untitled result dialog whose close button reports to a ClearDialogListener.
 * The factory stores a flag and a delay in milliseconds as arguments, and onCreateDialog copies
 * them into fields. If the flag is set, onStart posts a one-shot runnable that, after the delay,
 * hides the image, close button and ad rectangle and passes the dialog to TrapRectangleManager.
 * onFullAdClose makes those three views visible again. The close button and onPause both cancel a
 * runnable that has not run yet.
 */
package com.galtator.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtator.R;
import com.galtator.base.BaseDialogFragment;
import com.galtator.manager.GoogleAnalyticsManager;
import com.galtator.manager.TrapRectangleManager;
import com.galtator.ui.FullAdView;

public class ClearDialogFragment extends BaseDialogFragment implements FullAdView.FullAdViewListener {
    private static final String ARG_NEED_SHOW_TRAP_RECTANGLE = "need_show_trap_rectangle";
    private static final String ARG_TIMING_TRAP_RECTANGLE = "timing_trap_rectangle";

    private ImageView _mImageView;
    private Button _mBtnClose;
    private LinearLayout _mAdRectangle;
    private ClearDialogListener _mListener = null;

    private boolean _mNeedShowTrapRectangle = false;
    private long _mTimingTrapRectangle = 0;

    private Handler _mHandler;
    private Runnable _mRunnable;

    /**
     * The values go into the arguments Bundle, not constructor fields, so Android can restore them
     * when it recreates the fragment. timingTrapRectangle is later given to postDelayed, so it is
     * in milliseconds.
     */
    public static ClearDialogFragment createDialog(boolean needShowTrapRectangle, long timingTrapRectangle) {
        ClearDialogFragment dialog = new ClearDialogFragment();
        Bundle arg = new Bundle();
        arg.putBoolean(ARG_NEED_SHOW_TRAP_RECTANGLE, needShowTrapRectangle);
        arg.putLong(ARG_TIMING_TRAP_RECTANGLE, timingTrapRectangle);
        dialog.setArguments(arg);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogFragmentStyle);
        // requestFeature has to run before setContentView; Android rejects it once content has
        // been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_clear);
        dialog.setCanceledOnTouchOutside(false);

        // The defaults false and 0 apply only when the keys are missing, which happens when the
        // fragment was not built through createDialog.
        _mNeedShowTrapRectangle = getArguments().getBoolean(ARG_NEED_SHOW_TRAP_RECTANGLE, false);
        _mTimingTrapRectangle = getArguments().getLong(ARG_TIMING_TRAP_RECTANGLE, 0);

        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling here keeps the delayed trap from hiding views after the user has
                // closed. Nulling both fields makes onPause skip its own cancel. This handler does
                // not call dismiss().
                if (_mHandler != null && _mRunnable != null) {
                    _mHandler.removeCallbacks(_mRunnable);
                    _mHandler = null;
                    _mRunnable = null;
                }

                if (_mListener != null) {
                    _mListener.onClearDialogClose();
                }
            }
        });

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs on every onStart, so coming back to the dialog after it was stopped sends the
            // screen again.
            GoogleAnalyticsManager.sendScreen("Result-正解");
            dialog.getWindow().setWindowAnimations(R.style.DialogNoAnimation);

            if (_mNeedShowTrapRectangle) {
                // The flag is cleared before scheduling, so a later onStart never posts a second
                // runnable. If onPause cancels the runnable first, the trap is not rescheduled
                // when the dialog returns.
                _mNeedShowTrapRectangle = false;

                // The three views are looked up only on this branch, so they stay null when the
                // flag was false.
                _mImageView = (ImageView) dialog.findViewById(R.id.image_view);
                _mBtnClose = (Button) dialog.findViewById(R.id.btn_close);
                _mAdRectangle = (LinearLayout) dialog.findViewById(R.id.ad_rectangle);

                // new Handler() binds to the looper of the calling thread, which is the main
                // thread in onStart, so the runnable can touch views.
                _mHandler = new Handler();
                _mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        _mImageView.setVisibility(View.INVISIBLE);
                        _mBtnClose.setVisibility(View.INVISIBLE);
                        _mAdRectangle.setVisibility(View.INVISIBLE);
                        // Passes this fragment as the FullAdViewListener along with the dialog.
                        TrapRectangleManager.getInstance().show(dialog, ClearDialogFragment.this);
                    }
                };
                // Example: a timing of 3000 hides the views about three seconds after onStart. A
                // timing of 0 still runs later, as a posted message, not inline.
                _mHandler.postDelayed(_mRunnable, _mTimingTrapRectangle);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the trap while it is still pending, so it cannot fire while the fragment is
        // paused.
        if (_mHandler != null && _mRunnable != null) {
            _mHandler.removeCallbacks(_mRunnable);
            _mHandler = null;
            _mRunnable = null;
        }
    }

    public void setListener(ClearDialogListener listener) {
        _mListener = listener;
    }

    public interface ClearDialogListener {
        public void onClearDialogClose();
    }

    @Override
    public void onFullAdClose() {
        // Undoes the three INVISIBLE calls that the runnable made.
        _mImageView.setVisibility(View.VISIBLE);
        _mBtnClose.setVisibility(View.VISIBLE);
        _mAdRectangle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the caller's listener so the destroyed fragment no longer holds it.
        _mListener = null;
    }
}
