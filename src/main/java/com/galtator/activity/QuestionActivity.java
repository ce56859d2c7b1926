/*
 * Runs one question. It loads the question by stage and file number from the intent, splits the
 * story into tappable sentences, and judges the picked sentence against the answer. A correct pick
 * saves the clear, and also the stage clear on the stage's last file, then shows a result dialog
 * whose close callback reveals the commentary. A wrong pick shows a miss dialog. A hint is free
 * once seen; otherwise it is paid for by the shared hint count, a store review or a rewarded
 * movie, and _mHintConfirmType keeps the chosen route between the confirm dialog and its
 * callbacks. Stage 0 runs as the tutorial.
 */
package com.galtator.activity;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.galtator.R;
import com.galtator.ad.AdMovieReward;
import com.galtator.base.BaseActivity;
import com.galtator.dialog.ClearDialogFragment;
import com.galtator.dialog.HintConfirmDialogFragment;
import com.galtator.dialog.MissDialogFragment;
import com.galtator.dialog.QuestionDialogFragment;
import com.galtator.manager.AdInterstitialManager;
import com.galtator.manager.GoogleAnalyticsManager;
import com.galtator.manager.SoundManager;
import com.galtator.model.Question;
import com.galtator.model.Stage;
import com.galtator.util.GAConst;
import com.galtator.util.Share;
import com.galtator.util.StoryTextLinker;
import com.galtator.util.UserData;

import java.util.ArrayList;

/**
 * 問題画面（文章・出題・推測）
 * ・文章の一文をタップで選び、回答する
 * ・ステージ0はチュートリアル
 */
public class QuestionActivity extends BaseActivity implements View.OnClickListener,
        StoryTextLinker.OnLinkClickListener, QuestionDialogFragment.QuestionDialogListener,
        ClearDialogFragment.ClearDialogListener, MissDialogFragment.MissDialogListener,
        HintConfirmDialogFragment.HintConfirmListener, AdMovieReward.AdMovieRewardListener {
    private static final String EXTRA_STAGE_NO = "stage_no";
    private static final String EXTRA_FILE_NO = "file_no";
    /**
     * Delay handed to both result dialogs for the trap rectangle. When an answer makes a full ad
     * due, the ad covers the result after this many milliseconds.
     */
    private static final long TIMING_TRAP_RECTANGLE = 1000;     // トラップレクタングルを出すまでの時間(ms)
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    private Question _mQuestion;
    private boolean _mTutorialMode = false;
    private final ArrayList<StoryTextLinker.LinkData> _mLinkDatas = new ArrayList<>();
    /**
     * Index into _mLinkDatas; drawStory highlights it and answer judges it.
     */
    private int _mSelectedIndex = -1;                           // 選択中の文（-1は未選択）
    /**
     * Captured in hint() so that onHint and onCloseHint act on the route the player was offered,
     * even though spending a hint can change what getHintConfirmType returns.
     */
    private UserData.HintConfirmType _mHintConfirmType;
    private AdMovieReward _mMovieReward;
    /**
     * Holds whichever result dialog answer showed, so the close callbacks can dismiss it.
     */
    private DialogFragment _mResultDialog;
    private TextView _mTextViewStory;

    public static Intent createIntent(Context context, int stageNo, int fileNo) {
        Intent intent = new Intent(context, QuestionActivity.class);
        intent.putExtra(EXTRA_STAGE_NO, stageNo);
        intent.putExtra(EXTRA_FILE_NO, fileNo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        // Defaults to stage 0, file 1 (the tutorial) when the extras are missing.
        _mQuestion = Question.getQuestion(getIntent().getIntExtra(EXTRA_STAGE_NO, 0), getIntent().getIntExtra(EXTRA_FILE_NO, 1));
        _mTutorialMode = _mQuestion.stage.stageNo == 0;

        ((TextView) findViewById(R.id.text_view_title)).setText(_mQuestion.title);
        _mTextViewStory = (TextView) findViewById(R.id.text_view_story);
        _mTextViewStory.setMovementMethod(LinkMovementMethod.getInstance());

        // 文章を「。」ごとに区切り、一文ずつリンクにする
        String sentence = _mQuestion.sentence;
        int start = 0;
        // Each piece runs up to and including its '。', and any text after the last one becomes a
        // final piece. For example, 'A。BC' gives [0,2) 'A。' and [2,4) 'BC'. An empty story gives
        // no pieces.
        while (start < sentence.length()) {
            int end = sentence.indexOf("。", start);
            end = (end < 0) ? sentence.length() : end + 1;
            _mLinkDatas.add(new StoryTextLinker.LinkData(start, end, sentence.substring(start, end)));
            start = end;
        }
        // The pieces must exist before drawing, since each one becomes a clickable span.
        drawStory();

        for (int id : new int[]{R.id.btn_question, R.id.btn_hint, R.id.btn_answer, R.id.btn_next, R.id.btn_share}) {
            findViewById(id).setOnClickListener(this);
        }
        // Created here so the movie can get ready while the player reads; onReward pays out the
        // hint.
        _mMovieReward = new AdMovieReward(this, this);

        // Shown last, once the story and buttons behind it are ready.
        showQuestionDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsManager.sendScreen(GAConst.Screen.Story);
    }

    // 画面を離れるたびにインタースティシャル広告を必要なら表示する
    @Override
    public void finish() {
        // Every exit through finish, including the one in next, counts towards the interstitial.
        AdInterstitialManager.getInstance().showIfNeed();
        super.finish();
    }

    private void drawStory() {
        if (_mTutorialMode) {
            // The tutorial variant also marks the answer inside the story.
            _mTextViewStory.setText(StoryTextLinker.getLinkableTextWithTutorial(_mQuestion.sentence, _mLinkDatas, _mQuestion.answer, _mSelectedIndex, this));
        } else {
            _mTextViewStory.setText(StoryTextLinker.getLinkableText(_mQuestion.sentence, _mLinkDatas, _mSelectedIndex, this));
        }
    }

    @Override
    public void onLinkClick(int index) {
        // The index follows the order of _mLinkDatas, and redrawing moves the highlight to it.
        _mSelectedIndex = index;
        drawStory();
    }

    @Override
    public void onClick(View v) {
        // When sound is on, every button plays the click first.
        if (UserData.getSound()) SoundManager.playSe(SoundManager.Se.Click);
        switch (v.getId()) {
            case R.id.btn_question:
                showQuestionDialog();
                break;
            case R.id.btn_hint:
                hint();
                break;
            case R.id.btn_answer:
                answer();
                break;
            case R.id.btn_next:
                next();
                break;
            case R.id.btn_share:
                share();
                break;
        }
    }

    private void showQuestionDialog() {
        QuestionDialogFragment dialog = QuestionDialogFragment.createDialog(_mQuestion.question, _mTutorialMode);
        dialog.setListener(this);
        dialog.show(getFragmentManager(), "question");
        GoogleAnalyticsManager.sendScreen(GAConst.Screen.Question);
    }

    @Override
    public void onQuestionDialogClose() {
        GoogleAnalyticsManager.sendScreen(GAConst.Screen.Reasoning);
    }

    // 選択中の文に答えが含まれていれば正解
    private void answer() {
        // With nothing selected there is no judgement, no dialog and no saved progress.
        if (_mSelectedIndex < 0) {
            return;
        }
        // A substring test: the chosen sentence only has to contain the answer text.
        if (_mLinkDatas.get(_mSelectedIndex).link.contains(_mQuestion.answer)) {
            if (UserData.getSound()) SoundManager.playSe(SoundManager.Se.Clear);
            int stageNo = _mQuestion.stage.stageNo;
            // Question.setIsClear also unlocks the next file, or the next stage after a stage's
            // last file.
            Question.setIsClear(stageNo, _mQuestion.fileNo, true);
            // File numbers start at 1, so the last file's number equals the count. For example,
            // clearing file 4 of a 4-file stage also clears the stage.
            if (_mQuestion.fileNo == Question.getQuestionCount(stageNo)) {
                Stage.setIsClear(stageNo, true);
            }
            if (_mTutorialMode) {
                // Stops StageSelectActivity from reopening the tutorial.
                UserData.setAlreadyTutorial();
            }
            // needShowFullAd advances a counter on each call, so every judged answer, right or
            // wrong, counts towards the next full ad.
            ClearDialogFragment dialog = ClearDialogFragment.createDialog(UserData.needShowFullAd(), TIMING_TRAP_RECTANGLE);
            dialog.setListener(this);
            _mResultDialog = dialog;
        } else {
            if (UserData.getSound()) SoundManager.playSe(SoundManager.Se.Miss);
            MissDialogFragment dialog = MissDialogFragment.createDialog(UserData.needShowFullAd(), TIMING_TRAP_RECTANGLE);
            dialog.setListener(this);
            _mResultDialog = dialog;
        }
        // Both outcomes share one tag. The dialog is shown here, and the close callbacks dismiss
        // it.
        _mResultDialog.show(getFragmentManager(), "result");
    }

    // 正解ダイアログを閉じたら解説を表示する
    @Override
    public void onClearDialogClose() {
        _mResultDialog.dismiss();
        // After a clear, the commentary replaces the answer buttons.
        findViewById(R.id.view_buttons).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.text_view_commentary)).setText(_mQuestion.commentary);
        findViewById(R.id.view_commentary).setVisibility(View.VISIBLE);
        GoogleAnalyticsManager.sendScreen(GAConst.Screen.Clear);
    }

    @Override
    public void onMissDialogClose() {
        // A miss only dismisses the dialog; the buttons stay so the player can pick again.
        _mResultDialog.dismiss();
        GoogleAnalyticsManager.sendScreen(GAConst.Screen.Miss);
    }

    private void next() {
        Question next = _mQuestion.nextQuestion();
        // The tutorial never chains into stage 1 and just finishes back to the stage screen. After
        // the last question, next is null and only finish runs.
        if (next != null && !_mTutorialMode) {
            startActivity(createIntent(this, next.stage.stageNo, next.fileNo));
        }
        finish();
    }

    private void share() {
        sendEvent(GAConst.Action.Share, GAConst.Label.Share);
        Intent intent = Share.getPostTwitterIntent(getString(R.string.share_text, _mQuestion.title), STORE_URL + getPackageName());
        // Nothing starts when no share intent is returned.
        if (intent != null) {
            startActivity(intent);
        }
    }

    // 一度見たヒントは無料でもう一度見られる
    private void hint() {
        // A hint already seen shows again for free, with no confirmation.
        if (_mQuestion.isHint) {
            showHint();
            return;
        }
        // The route order is HintCount while hints remain, then Review until a review is done,
        // then Movie.
        _mHintConfirmType = UserData.getHintConfirmType();
        String text;
        switch (_mHintConfirmType) {
            case HintCount:
                text = getString(R.string.hint_confirm_count, UserData.getHintCount());
                break;
            case Review:
                text = getString(R.string.hint_confirm_review);
                break;
            default:
                text = getString(R.string.hint_confirm_movie);
                break;
        }
        // The flag marks the review variant of the dialog.
        HintConfirmDialogFragment dialog = HintConfirmDialogFragment.createDialog(text, _mHintConfirmType == UserData.HintConfirmType.Review);
        dialog.setListener(this);
        dialog.show(getFragmentManager(), "hint");
    }

    @Override
    public void onHint() {
        if (_mHintConfirmType == UserData.HintConfirmType.HintCount) {
            sendEvent(GAConst.Action.AlertHint, GAConst.Label.LookHint);
            // The count stops at zero rather than going negative.
            UserData.decrementHintCount();
            saveHint();
        } else {
            sendEvent(GAConst.Action.AlertMovie, GAConst.Label.Movie);
            // The hint is not saved here but only when onReward arrives.
            _mMovieReward.show();
        }
    }

    @Override
    public void onCloseHint() {
        if (_mHintConfirmType == UserData.HintConfirmType.HintCount) {
            sendEvent(GAConst.Action.AlertHint, GAConst.Label.CloseHint);
        } else {
            sendEvent(GAConst.Action.AlertMovie, GAConst.Label.CloseMovie);
        }
    }

    @Override
    public void onReview() {
        sendEvent(GAConst.Action.AlertReview, GAConst.Label.Review);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + getPackageName())));
        // Marked before the hint is saved, so the route offered next for any unseen hint becomes
        // Movie.
        UserData.setAlreadyReview();
        saveHint();
    }

    @Override
    public void onCloseReview() {
        sendEvent(GAConst.Action.AlertReview, GAConst.Label.CloseReview);
    }

    private void saveHint() {
        Question.setIsHint(_mQuestion.stage.stageNo, _mQuestion.fileNo, true);
        // Also updates the in-memory question, so a second tap on this screen takes the free path.
        _mQuestion.isHint = true;
        showHint();
    }

    private void showHint() {
        TextView textViewHint = (TextView) findViewById(R.id.text_view_hint);
        textViewHint.setText(_mQuestion.hint);
        textViewHint.setVisibility(View.VISIBLE);
        GoogleAnalyticsManager.sendScreen(GAConst.Screen.Hint);
    }

    private void sendEvent(String action, String label) {
        // The event category depends on the file number.
        GoogleAnalyticsManager.sendEvent(GAConst.getCategory(_mQuestion.fileNo), action, label);
    }

    @Override
    public void onReady() {
    }

    // 動画を見終わったらヒントを表示する
    @Override
    public void onReward() {
        // Only a rewarded movie that reaches its reward pays out the hint.
        saveHint();
    }

    @Override
    public void onFinish() {
    }
}
