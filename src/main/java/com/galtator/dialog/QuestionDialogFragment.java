/*
 * Shows a full-screen message dialog with a single close button, with a layout that depends on the
 * tutorialMode argument. When tutorialMode is false, the tutorial block is collapsed to zero
 * height and hidden. When it is true, the title image loses its top margin. The close button
 * notifies the QuestionDialogListener, if one is set, and then dismisses the dialog.
 */
package com.galtator.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtator.R;
import com.galtator.base.BaseDialogFragment;

public class QuestionDialogFragment extends BaseDialogFragment {
    private static final String ARG_TEXT = "text";
    private static final String ARG_TUTORIAL_MODE = "tutorial_mode";

    private TextView _mTextView;
    private QuestionDialogListener _mListener = null;

    /**
     * Both values are stored as arguments so they are restored if Android recreates the fragment.
     */
    public static QuestionDialogFragment createDialog(String text, boolean tutorialMode) {
        QuestionDialogFragment dialog = new QuestionDialogFragment();
        Bundle arg = new Bundle();
        arg.putString(ARG_TEXT, text);
        arg.putBoolean(ARG_TUTORIAL_MODE, tutorialMode);
        dialog.setArguments(arg);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogFragmentStyle);
        // Has to precede setContentView, or the window rejects the feature request.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_question);
        dialog.setCanceledOnTouchOutside(false);

        String text = getArguments().getString(ARG_TEXT);

        _mTextView = (TextView) dialog.findViewById(R.id.text_view);
        _mTextView.setText(text);

        // getBoolean returns false when the key is missing, which selects the non-tutorial layout.
        boolean tutorialMode = getArguments().getBoolean(ARG_TUTORIAL_MODE);

        if (!tutorialMode) {
            LinearLayout viewTutorial = (LinearLayout) dialog.findViewById(R.id.view_tutorial);
            ViewGroup.LayoutParams params = viewTutorial.getLayoutParams();
            // Height 0 removes the block's space from the layout; INVISIBLE alone would still
            // reserve its space.
            params.height = 0;
            viewTutorial.setLayoutParams(params);
            viewTutorial.setVisibility(View.INVISIBLE);
        } else {
            ImageView imageViewTitle = (ImageView) dialog.findViewById(R.id.image_view_title);
            ViewGroup.LayoutParams params = imageViewTitle.getLayoutParams();
            ((ViewGroup.MarginLayoutParams) params).topMargin = 0;
            // Reapplying the params makes the view request a new layout with the changed margin.
            imageViewTitle.setLayoutParams(params);
        }

        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_mListener != null) {
                    _mListener.onQuestionDialogClose();
                }

                // The listener is called before dismiss(), while the dialog is still showing.
                dismiss();
            }
        });

        return dialog;
    }

    public void setListener(QuestionDialogListener listener) {
        _mListener = listener;
    }

    public interface QuestionDialogListener {
        public void onQuestionDialogClose();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener reference when the fragment is destroyed.
        _mListener = null;
    }
}
