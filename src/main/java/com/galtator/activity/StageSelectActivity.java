/*
 * The entry screen. It shows the stage grid and opens a stage's file list when the stage is
 * unlocked or cleared; for a locked stage it offers a rewarded movie that unlocks it. It also
 * toggles sound, and until the tutorial is cleared it starts the tutorial question on every
 * create.
 */
package com.galtator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galtator.R;
import com.galtator.ad.AdMovieReward;
import com.galtator.adapter.StageAdapter;
import com.galtator.base.BaseActivity;
import com.galtator.manager.GoogleAnalyticsManager;
import com.galtator.manager.SoundManager;
import com.galtator.model.Question;
import com.galtator.model.Stage;
import com.galtator.util.GAConst;
import com.galtator.util.UserData;

/**
 * ステージセレクト画面（起動画面）
 * ・初回起動時はチュートリアルの問題を開く
 */
public class StageSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, AdMovieReward.AdMovieRewardListener {

    private StageAdapter _mAdapter;
    private AdMovieReward _mMovieReward;
    /**
     * Set just before the movie is shown so onReward knows which stage to unlock; 0 until then.
     */
    private int _mRewardStageNo = 0;            // 動画で解放するステージ番号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stage_select);

        _mAdapter = new StageAdapter(this);
        GridView gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setAdapter(_mAdapter);
        gridView.setOnItemClickListener(this);
        findViewById(R.id.btn_sound).setOnClickListener(this);

        _mMovieReward = new AdMovieReward(this, this);

        // 初回はチュートリアルを開く
        if (!UserData.alreadyTutorial()) {
            // The tutorial is stage 0, file 1. QuestionActivity sets the tutorial flag on a
            // correct answer, which stops this from running.
            startActivity(QuestionActivity.createIntent(this, 0, 1));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsManager.sendScreen(GAConst.Screen.StageSelect);
        _mAdapter.reload();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (UserData.getSound()) SoundManager.playSe(SoundManager.Se.Click);
        Stage stage = _mAdapter.getItem(position);
        if (stage.isUnlock || stage.isClear) {
            Intent intent = new Intent(this, FileSelectActivity.class);
            intent.putExtra(FileSelectActivity.EXTRA_STAGE_NO, stage.stageNo);
            startActivity(intent);
        } else if (_mMovieReward.isReady()) {
            _mRewardStageNo = stage.stageNo;
            _mMovieReward.show();
        }
    }

    // サウンドのON/OFF
    @Override
    public void onClick(View v) {
        if (UserData.getSound()) SoundManager.playSe(SoundManager.Se.Click);
        // toggleSound returns the new setting. The click above played only because sound was on
        // before the toggle.
        if (UserData.toggleSound()) {
            SoundManager.playBgm();
        } else {
            SoundManager.stopBgm();
        }
    }

    @Override
    public void onReady() {
        // Lets the adapter label locked stages as unlockable by movie.
        _mAdapter.setCanMovieReward(true);
        _mAdapter.reload();
    }

    @Override
    public void onReward() {
        Stage.setIsUnlock(_mRewardStageNo, true);
        // Unlocks the stage together with its first file, so the new stage can be entered straight
        // away.
        Question.setIsUnlock(_mRewardStageNo, 1, true);
        _mAdapter.reload();
    }

    @Override
    public void onFinish() {
    }
}
