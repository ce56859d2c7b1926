/*
 * Renders one row of a question list, either as a question entry or as an ad slot. Each mode shows
 * one of the file and pr panels and hides the other, then shares the same icon logic, so exactly
 * one of the clear, lock and arrow icons ends up visible. Views are cached after inflation.
 */
package com.galtator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtator.R;
import com.galtator.model.Question;

public class ListItemFile extends LinearLayout {

    private TextView _mTextViewTitle;
    private TextView _mTextViewFileNo;
    private ImageView _mImageViewClear;
    private ImageView _mImageViewLock;
    private ImageView _mImageViewArrow;
    private LinearLayout _mViewFile;
    private LinearLayout _mViewPr;

    public ListItemFile(Context context, AttributeSet attr) {
        super(context, attr);
        if (isInEditMode()) {
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        _mTextViewTitle = (TextView) findViewById(R.id.text_view_title);
        _mTextViewFileNo = (TextView) findViewById(R.id.text_view_file_no);
        _mImageViewClear = (ImageView) findViewById(R.id.image_view_clear);
        _mImageViewLock = (ImageView) findViewById(R.id.image_view_lock);
        _mImageViewArrow = (ImageView) findViewById(R.id.image_view_arrow);
        _mViewFile = (LinearLayout) findViewById(R.id.view_file);
        _mViewPr = (LinearLayout) findViewById(R.id.view_pr);
    }

    public void draw(Question question) {
        _mTextViewTitle.setText(question.title);
        // The file number is zero-padded to two digits: 7 shows as 07, while 123 stays 123.
        _mTextViewFileNo.setText(String.format("%02d", question.fileNo));
        _mViewFile.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden panel's space in the layout, so both modes
        // keep the same row size.
        _mViewPr.setVisibility(INVISIBLE);
        drawIcon(question);
    }

    /**
     * An ad row has no question of its own, so its icons follow the question passed in; the title
     * and number views are not updated here.
     */
    public void drawAd(Question beforeQuestion) {
        _mViewFile.setVisibility(INVISIBLE);
        _mViewPr.setVisibility(VISIBLE);
        drawIcon(beforeQuestion);
    }

    /**
     * Clear wins over unlock. Otherwise an unlocked question shows the arrow and a locked one
     * shows the lock, so each state shows exactly one icon.
     */
    private void drawIcon(Question question) {
        if (question.isClear) {
            _mImageViewClear.setVisibility(VISIBLE);
            _mImageViewLock.setVisibility(INVISIBLE);
            _mImageViewArrow.setVisibility(INVISIBLE);
        } else {
            _mImageViewClear.setVisibility(INVISIBLE);
            if (question.isUnlock) {
                _mImageViewLock.setVisibility(INVISIBLE);
                _mImageViewArrow.setVisibility(VISIBLE);
            } else {
                _mImageViewLock.setVisibility(VISIBLE);
                _mImageViewArrow.setVisibility(INVISIBLE);
            }
        }
    }

}
