/*
 * Shows a full-screen confirmation dialog with a message, an OK button and a cancel button, in one
 * of two modes chosen by the useReview argument. That flag picks the OK button's drawable. It also
 * picks which pair of HintConfirmListener callbacks fires: onReview and onCloseReview when true,
 * onHint and onCloseHint when false. Each button notifies the listener, if one is set, and then
 * dismisses the dialog.
 */
package com.galtator.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galtator.R;
import com.galtator.base.BaseDialogFragment;

public class HintConfirmDialogFragment extends BaseDialogFragment {
    private static final String ARG_TEXT = "text";
    private static final String ARG_USE_REVIEW = "use_review";

    private TextView _mTextView;
    private HintConfirmListener _mListener = null;
    private boolean _mUseReview = false;

    /**
     * Both values travel in the arguments Bundle so they survive fragment recreation.
     */
    public static HintConfirmDialogFragment createDialog(String text, boolean useReview) {
        HintConfirmDialogFragment dialog = new HintConfirmDialogFragment();
        Bundle arg = new Bundle();
        arg.putString(ARG_TEXT, text);
        arg.putBoolean(ARG_USE_REVIEW, useReview);
        dialog.setArguments(arg);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogFragmentStyle);
        // The title feature must be removed before setContentView installs the layout.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_hint_confirm);
        dialog.setCanceledOnTouchOutside(false);

        // A null text leaves the TextView empty; no default is supplied.
        String text = getArguments().getString(ARG_TEXT);

        _mTextView = (TextView) dialog.findViewById(R.id.text_view);
        _mTextView.setText(text);
        // The flag is read once here and kept in a field so both click handlers branch on the same
        // value.
        _mUseReview = getArguments().getBoolean(ARG_USE_REVIEW);

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        // Only the background drawable changes between modes; the button's id and click handler
        // are the same.
        if (_mUseReview) {
            btnOk.setBackgroundResource(R.drawable.hint_confirm_btn_review);
        } else {
            btnOk.setBackgroundResource(R.drawable.hint_confirm_btn_look);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click still dismisses; nothing else happens.
                if (_mListener != null) {
                    if (_mUseReview) {
                        _mListener.onReview();
                    } else {
                        _mListener.onHint();
                    }
                }

                // dismiss() runs after the callback, so the listener sees the dialog still
                // attached.
                dismiss();
            }
        });

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_mListener != null) {
                    // Cancel mirrors OK: the same flag decides between the two close callbacks.
                    if (_mUseReview) {
                        _mListener.onCloseReview();
                    } else {
                        _mListener.onCloseHint();
                    }
                }

                dismiss();
            }
        });

        return dialog;
    }

    public void setListener(HintConfirmListener listener) {
        _mListener = listener;
    }

    public interface HintConfirmListener {
        public void onHint();
        public void onCloseHint();
        public void onReview();
        public void onCloseReview();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the listener when the fragment is destroyed.
        _mListener = null;
    }
}
