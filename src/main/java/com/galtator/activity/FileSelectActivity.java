/*
 * Lists one stage's files and, when the tapped file is unlocked or cleared, opens it in
 * QuestionActivity.
 */
package com.galtator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galtator.R;
import com.galtator.adapter.FileAdapter;
import com.galtator.base.BaseActivity;
import com.galtator.manager.GoogleAnalyticsManager;
import com.galtator.manager.SoundManager;
import com.galtator.model.Question;
import com.galtator.util.GAConst;
import com.galtator.util.UserData;

/**
 * ファイルセレクト画面
 * ・ステージ内の問題の一覧を表示する
 */
public class FileSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final String EXTRA_STAGE_NO = "stage_no";

    private FileAdapter _mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_select);

        // Falls back to stage 1 when the intent carries no stage number.
        _mAdapter = new FileAdapter(this, getIntent().getIntExtra(EXTRA_STAGE_NO, 1));
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(_mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsManager.sendScreen(GAConst.Screen.FileSelect);
        // Reloaded on each resume so that clears and unlocks saved in QuestionActivity show when
        // the player comes back.
        _mAdapter.reload();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 広告セルでは何もしない
        if (_mAdapter.getItemViewType(position) != FileAdapter.NORMAL) {
            return;
        }
        Question question = _mAdapter.getItem(position);
        // Locked files ignore the tap and play no sound.
        if (question.isUnlock || question.isClear) {
            if (UserData.getSound()) SoundManager.playSe(SoundManager.Se.Click);
            startActivity(QuestionActivity.createIntent(this, question.stage.stageNo, question.fileNo));
        }
    }
}
