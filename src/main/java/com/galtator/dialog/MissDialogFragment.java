/*
 * Shows a full-screen, untitled result dialog whose close button reports to a MissDialogListener.
 * createDialog stores a flag and a delay in milliseconds, which onCreateDialog copies into fields.
 * When the flag is set, onStart schedules a single runnable. After the delay it hides the image,
 * close button and ad rectangle, then passes the dialog to TrapRectangleManager. onFullAdClose
 * shows the three views again. The close button and onPause cancel the runnable if it is still
 * pending.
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

public class MissDialogFragment extends BaseDialogFragment implements FullAdView.FullAdViewListener {
    private static final String ARG_NEED_SHOW_TRAP_RECTANGLE = "need_show_trap_rectangle";
    private static final String ARG_TIMING_TRAP_RECTANGLE = "timing_trap_rectangle";

    private ImageView _mImageView;
    private Button _mBtnClose;
    private LinearLayout _mAdRectangle;
    private MissDialogListener _mListener = null;

    private boolean _mNeedShowTrapRectangle = false;
    private long _mTimingTrapRectangle = 0;

    private Handler _mHandler;
    private Runnable _mRunnable;

    /**
     * Arguments are kept in a Bundle so Android can restore them on recreation. The delay is in
     * milliseconds because it is handed to postDelayed.
     */
    public static MissDialogFragment createDialog(boolean needShowTrapRectangle, long timingTrapRectangle) {
        MissDialogFragment dialog = new MissDialogFragment();
        Bundle arg = new Bundle();
        arg.putBoolean(ARG_NEED_SHOW_TRAP_RECTANGLE, needShowTrapRectangle);
        arg.putLong(ARG_TIMING_TRAP_RECTANGLE, timingTrapRectangle);
        dialog.setArguments(arg);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogFragmentStyle);
        // Must come before setContentView, since window features cannot be requested after content
        // is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_miss);
        dialog.setCanceledOnTouchOutside(false);

        // Falls back to false and 0 if the keys are absent.
        _mNeedShowTrapRectangle = getArguments().getBoolean(ARG_NEED_SHOW_TRAP_RECTANGLE, false);
        _mTimingTrapRectangle = getArguments().getLong(ARG_TIMING_TRAP_RECTANGLE, 0);

        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the delayed trap from firing after the close. Clearing the fields turns
                // onPause's cancel into a no-op. The click does not dismiss the dialog itself.
                if (_mHandler != null && _mRunnable != null) {
                    _mHandler.removeCallbacks(_mRunnable);
                    _mHandler = null;
                    _mRunnable = null;
                }

                if (_mListener != null) {
                    _mListener.onMissDialogClose();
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
            // Sent on every onStart, including when the dialog is shown again after being stopped.
            GoogleAnalyticsManager.sendScreen("Result-不正解");
            dialog.getWindow().setWindowAnimations(R.style.DialogNoAnimation);

            if (_mNeedShowTrapRectangle) {
                // Clearing the flag first means only the first onStart schedules the trap; a trap
                // cancelled by onPause is not rescheduled.
                _mNeedShowTrapRectangle = false;

                // These lookups happen only when the trap is scheduled, so the fields stay null
                // otherwise.
                _mImageView = (ImageView) dialog.findViewById(R.id.image_view);
                _mBtnClose = (Button) dialog.findViewById(R.id.btn_close);
                _mAdRectangle = (LinearLayout) dialog.findViewById(R.id.ad_rectangle);

                // The Handler uses the main looper of the thread running onStart, so the runnable
                // runs on the UI thread.
                _mHandler = new Handler();
                _mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        _mImageView.setVisibility(View.INVISIBLE);
                        _mBtnClose.setVisibility(View.INVISIBLE);
                        _mAdRectangle.setVisibility(View.INVISIBLE);
                        // This fragment is passed as the FullAdViewListener.
                        TrapRectangleManager.getInstance().show(dialog, MissDialogFragment.this);
                    }
                };
                // Example: 1500 hides the views roughly 1.5 seconds after onStart. 0 runs on the
                // next pass of the message queue.
                _mHandler.postDelayed(_mRunnable, _mTimingTrapRectangle);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a still-pending trap so it does not run while the fragment is paused.
        if (_mHandler != null && _mRunnable != null) {
            _mHandler.removeCallbacks(_mRunnable);
            _mHandler = null;
            _mRunnable = null;
        }
    }

    public void setListener(MissDialogListener listener) {
        _mListener = listener;
    }

    public interface MissDialogListener {
        public void onMissDialogClose();
    }

    @Override
    public void onFullAdClose() {
        // Reverses the INVISIBLE settings applied by the runnable.
        _mImageView.setVisibility(View.VISIBLE);
        _mBtnClose.setVisibility(View.VISIBLE);
        _mAdRectangle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener reference once the fragment is destroyed.
        _mListener = null;
    }
}
