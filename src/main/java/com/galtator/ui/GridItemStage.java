/*
 * Renders one stage cell of a grid. The child views are cached after inflation, and draw then sets
 * the stage image and shows a clear badge, nothing, or a lock overlay with an unlock message,
 * depending on the stage's flags.
 */
package com.galtator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtator.App;
import com.galtator.R;
import com.galtator.model.Stage;

public class GridItemStage extends RelativeLayout {

    private ImageView _mImageView;
    private ImageView _mImageClear;
    private RelativeLayout _mViewLock;
    private TextView _mTextView;

    public GridItemStage(Context context, AttributeSet attr) {
        super(context, attr);
        if (isInEditMode()) {
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups fill the fields that draw uses, so draw must not run before inflation
        // finishes or the fields are still null.
        _mImageView = (ImageView) findViewById(R.id.image_view);
        _mImageClear = (ImageView) findViewById(R.id.image_clear);
        _mViewLock = (RelativeLayout) findViewById(R.id.view_lock);
        _mTextView = (TextView) findViewById(R.id.text_view);
    }

    public void draw(Stage stage, boolean canMovieReward) {
        // The image name is offset by one from stageNo: stage 3 loads the resource named stage_2.
        _mImageView.setImageResource(App.getInstance().getResourceId("stage_" + (stage.stageNo - 1)));
        // Clear is checked first, so a cleared stage never shows the lock, whatever isUnlock
        // holds.
        if (stage.isClear) {
            _mImageClear.setVisibility(VISIBLE);
            _mViewLock.setVisibility(INVISIBLE);
        } else {
            _mImageClear.setVisibility(INVISIBLE);
            if (stage.isUnlock) {
                _mViewLock.setVisibility(INVISIBLE);
            } else {
                _mViewLock.setVisibility(VISIBLE);
                // Both messages are given stageNo - 1, so stage 4 formats 3 into the string;
                // canMovieReward only picks which template is used.
                if (canMovieReward) {
                    _mTextView.setText(String.format(App.getInstance().getString(R.string.stage_select_unlock_movie), stage.stageNo - 1));
                } else {
                    _mTextView.setText(String.format(App.getInstance().getString(R.string.stage_select_unlock), stage.stageNo - 1));
                }
            }
        }
    }

}
