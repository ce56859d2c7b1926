/*
 * Drives the real screens through Robolectric the way a player does. It builds activities from the
 * intents the app sends, taps story spans and buttons, and then reads the next started activity,
 * dialog fragments found by tag, saved progress and log lines. Dialogs arrive through fragment
 * transactions and posted work, so the helpers run the main looper before looking, and timed
 * effects are reached by advancing its clock. Log output under a tag is how analytics, session and
 * ad calls are observed.
 */
package com.galtator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.SoundPool;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtator.activity.FileSelectActivity;
import com.galtator.activity.QuestionActivity;
import com.galtator.activity.StageSelectActivity;
import com.galtator.adapter.StageAdapter;
import com.galtator.manager.SoundManager;
import com.galtator.model.Question;
import com.galtator.model.Stage;
import com.galtator.ui.FullAdView;
import com.galtator.util.UserData;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        // Gives every media source a 1000 ms duration and no preparation delay, so any media
        // player set up during a test has media info to prepare with.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as pending fragment transactions and
        // posted UI work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static QuestionActivity question(int stageNo, int fileNo) {
        Intent intent = QuestionActivity.createIntent(App.getInstance(), stageNo, fileNo);
        // setup() takes the activity through create, start and resume, so the question dialog from
        // onCreate is already queued.
        return Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
    }

    // The shown dialog's view, or null when none is showing.
    private static View dialog(Activity activity, String tag) {
        // Idles first so that a dialog fragment committed by the last action has actually been
        // added.
        idle();
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        Dialog dialog = fragment == null ? null : fragment.getDialog();
        // A fragment whose dialog was dismissed also counts as none.
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    // Taps the index-th sentence of the story as a player does.
    private static void tapSentence(Activity activity, int index) {
        TextView story = (TextView) activity.findViewById(R.id.text_view_story);
        Spanned text = (Spanned) story.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans does not promise an order, so the spans are sorted by start to make the index
        // match sentence order.
        java.util.Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        // Calls the span's click directly, which reaches QuestionActivity.onLinkClick with that
        // span's index.
        spans[index].onClick(story);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean logged(String tag, String part) {
        // True when any line logged under the tag contains the fragment. Screen views are matched
        // on their '&cd=' part and events on '&ea=' or '&el='.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstStartOpensTutorialWithBgmAndSession() {
        // A fresh install has not done the tutorial, so creating the stage screen immediately
        // starts question 0/1.
        StageSelectActivity activity = Robolectric.buildActivity(StageSelectActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("stage_no", -1));
        assertEquals(1, next.getIntExtra("file_no", -1));
        // Launching also starts background music, a session and a stage-select screen view.
        assertEquals(SoundManager.BgmState.Playing, SoundManager.getInstance().getState());
        assertTrue(logged("IgawCommon", "startSession StageSelectActivity"));
        assertTrue(logged("Tracker", "&cd=ステージセレクト"));

        QuestionActivity tutorial = Robolectric.buildActivity(QuestionActivity.class, next).setup().get();
        View dialog = dialog(tutorial, "question");
        // The tutorial's question dialog opens on create and shows its tutorial panel.
        assertEquals("ケーキを食べたのは誰？証拠の文を選ぼう。", text(dialog, R.id.text_view));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.view_tutorial).getVisibility());
        Spanned story = (Spanned) ((TextView) tutorial.findViewById(R.id.text_view_story)).getText();
        // The tutorial story yields four clickable spans.
        assertEquals(4, story.getSpans(0, story.length(), ClickableSpan.class).length);
    }

    @Test
    public void clearingTheTutorialOpensStageOne() {
        QuestionActivity tutorial = question(0, 1);
        // Closes the question dialog before tapping, as a player must.
        click(dialog(tutorial, "question"), R.id.btn_close);
        // Index 3 is the span that holds the tutorial's answer.
        tapSentence(tutorial, 3);
        click(tutorial.getWindow().getDecorView(), R.id.btn_answer);
        click(dialog(tutorial, "result"), R.id.btn_close);
        click(tutorial.getWindow().getDecorView(), R.id.btn_next);
        assertTrue(tutorial.isFinishing());
        // In the tutorial, next only finishes and never starts another question.
        assertNull(shadowOf(tutorial).getNextStartedActivity());
        assertTrue(UserData.alreadyTutorial());

        StageSelectActivity stages = Robolectric.buildActivity(StageSelectActivity.class).setup().get();
        // Once the tutorial is cleared, the stage screen no longer starts it.
        assertNull(shadowOf(stages).getNextStartedActivity());
        GridView grid = (GridView) stages.findViewById(R.id.grid_view);
        // Clearing the tutorial unlocked stage 1, so its lock is hidden and tapping it opens the
        // file list for stage 1.
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.view_lock).getVisibility());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent files = shadowOf(stages).getNextStartedActivity();
        assertEquals(FileSelectActivity.class.getName(), files.getComponent().getClassName());
        assertEquals(1, files.getIntExtra(FileSelectActivity.EXTRA_STAGE_NO, -1));
    }

    @Test
    public void stageGridShowsProgressAndAMovieUnlocksALockedStage() {
        UserData.setAlreadyTutorial();
        // Skips the tutorial and marks stage 1 clear, which leaves stage 2 locked.
        Stage.setIsClear(1, true);
        StageSelectActivity activity = Robolectric.buildActivity(StageSelectActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        View cleared = grid.getChildAt(0);
        View locked = grid.getChildAt(1);
        assertEquals(View.VISIBLE, cleared.findViewById(R.id.image_clear).getVisibility());
        assertEquals(View.INVISIBLE, cleared.findViewById(R.id.view_lock).getVisibility());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.view_lock).getVisibility());
        // With the movie ready, the locked cell offers a movie unlock. A fresh adapter, never told
        // the movie is ready, shows only the clear-to-unlock text.
        assertEquals("動画を見て解放\n(ステージ1をクリアでも解放)", text(locked, R.id.text_view));
        View plain = new StageAdapter(activity).getView(1, null, grid);
        assertEquals("ステージ1をクリアで解放", text(plain, R.id.text_view));

        // Tapping the locked stage plays the movie instead of opening the stage. Once the reward
        // arrives, stage 2 and its first file are unlocked but not cleared.
        grid.performItemClick(locked, 1, 1);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(Stage.getIsUnlock(2));
        assertTrue(Question.getIsUnlock(2, 1));
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.view_lock).getVisibility());
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.image_clear).getVisibility());
    }

    @Test
    public void fileListHasAnAdRowAndOpensOnlyOpenFiles() {
        // Clearing file 1 unlocks file 2, while files 3 and 4 stay locked.
        Question.setIsClear(1, 1, true);
        Intent intent = new Intent(App.getInstance(), FileSelectActivity.class).putExtra(FileSelectActivity.EXTRA_STAGE_NO, 1);
        FileSelectActivity activity = Robolectric.buildActivity(FileSelectActivity.class, intent).setup().get();
        idle();
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        // Four files plus one ad row; the ad sits at position 3, which pushes file 4 to position
        // 4.
        assertEquals(5, list.getCount());
        View ad = list.getChildAt(3);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.view_pr).getVisibility());
        assertEquals("PR", text(ad, R.id.text_view_pr));
        assertEquals("AD 1", text(ad, R.id.text_view_title));
        assertEquals("01", text(list.getChildAt(0), R.id.text_view_file_no));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.image_view_clear).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.image_view_arrow).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.image_view_lock).getVisibility());
        assertEquals("04", text(list.getChildAt(4), R.id.text_view_file_no));
        // A freshly built view for position 3 is the same ad row.
        assertEquals("AD 1", text(list.getAdapter().getView(3, null, list), R.id.text_view_title));

        // Locked files and the ad row start nothing.
        for (int position : new int[]{2, 3, 4}) {
            list.performItemClick(list.getChildAt(position), position, position);
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // File 2 is unlocked, so tapping it opens question 1/2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("stage_no", -1));
        assertEquals(2, next.getIntExtra("file_no", -1));
    }

    @Test
    public void rightAnswerSavesProgressAndShowsCommentaryThenNextFile() {
        QuestionActivity activity = question(1, 1);
        View screen = activity.getWindow().getDecorView();
        // Index 2 is the sentence that holds the answer to question 1/1.
        tapSentence(activity, 2);
        click(screen, R.id.btn_answer);
        assertTrue(Question.getIsClear(1, 1));
        assertTrue(Question.getIsUnlock(1, 2));
        // File 1 is not the stage's last, so the stage stays uncleared.
        assertFalse(Stage.getIsClear(1));
        View clear = dialog(activity, "result");
        assertNotNull(clear);
        // The commentary stays hidden until the clear dialog is closed.
        assertEquals(View.GONE, activity.findViewById(R.id.view_commentary).getVisibility());

        click(clear, R.id.btn_close);
        assertNull(dialog(activity, "result"));
        // Closing the dialog dismisses it and reveals the commentary.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_commentary).getVisibility());
        assertEquals(Question.getQuestion(1, 1).commentary, text(screen, R.id.text_view_commentary));
        click(screen, R.id.btn_next);
        // Next opens file 2 and finishes this screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("stage_no", -1));
        assertEquals(2, next.getIntExtra("file_no", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lastFileClearsTheStageAndNextEndsAfterTheLastStage() {
        QuestionActivity activity = question(2, 2);
        // Question 2/2 is the last file of the last stage. A right answer clears stage 2, and next
        // starts nothing because nextQuestion returns null.
        tapSentence(activity, 3);
        click(activity.getWindow().getDecorView(), R.id.btn_answer);
        assertTrue(Stage.getIsClear(2));
        click(dialog(activity, "result"), R.id.btn_close);
        click(activity.getWindow().getDecorView(), R.id.btn_next);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trapRectangleCoversTheResultWhenAFullAdIsDue() {
        // Five calls advance the counter so that the answer's own call is the sixth, which returns
        // true.
        for (int i = 0; i < 5; i++) {
            UserData.needShowFullAd();
        }
        QuestionActivity activity = question(1, 1);
        // Sentence 0 is wrong for question 1/1, so the result is the miss dialog.
        tapSentence(activity, 0);
        click(activity.getWindow().getDecorView(), R.id.btn_answer);
        View miss = dialog(activity, "result");
        // Advances the clock by one second, the delay QuestionActivity passes as
        // TIMING_TRAP_RECTANGLE, so the full ad appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FullAdView fullAd = findFullAd(miss);
        assertNotNull(fullAd);
        // While the full ad covers the result, the dialog's image is hidden. Closing the ad
        // removes it and leaves the close button showing.
        assertEquals(View.INVISIBLE, miss.findViewById(R.id.image_view).getVisibility());
        click(fullAd, R.id.btn_full_ad_close);
        assertNull(findFullAd(miss));
        assertEquals(View.VISIBLE, miss.findViewById(R.id.btn_close).getVisibility());
    }

    /**
     * Searches the view tree depth-first and returns the first FullAdView found, or null.
     */
    private static FullAdView findFullAd(View view) {
        if (view instanceof FullAdView) {
            return (FullAdView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                FullAdView found = findFullAd(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void wrongAnswerShowsMissAndSavesNothing() {
        QuestionActivity activity = question(1, 1);
        // The question screen is sent when the dialog opens, and the reasoning screen when it
        // closes.
        assertTrue(logged("Tracker", "&cd=出題ページ"));
        click(dialog(activity, "question"), R.id.btn_close);
        assertTrue(logged("Tracker", "&cd=推測ページ"));
        tapSentence(activity, 0);
        click(activity.getWindow().getDecorView(), R.id.btn_answer);
        assertFalse(Question.getIsClear(1, 1));
        View miss = dialog(activity, "result");
        assertNotNull(miss.findViewById(R.id.btn_close));
        // The miss screen is sent only when the miss dialog is closed, not when it appears.
        assertFalse(logged("Tracker", "&cd=不正解ページ"));
        click(miss, R.id.btn_close);
        assertNull(dialog(activity, "result"));
        assertTrue(logged("Tracker", "&cd=不正解ページ"));
        // A miss leaves the commentary hidden and the answer button available for another try.
        assertEquals(View.GONE, activity.findViewById(R.id.view_commentary).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_answer).getVisibility());
    }

    @Test
    public void answerWithNothingSelectedJudgesNothing() {
        QuestionActivity activity = question(1, 1);
        // With nothing selected, the answer button does nothing.
        click(activity.getWindow().getDecorView(), R.id.btn_answer);
        assertNull(dialog(activity, "result"));
        assertFalse(Question.getIsClear(1, 1));
    }

    @Test
    public void firstStartHintsAreSpentOnceAndShownAgainFree() {
        QuestionActivity activity = question(1, 1);
        click(activity.getWindow().getDecorView(), R.id.btn_hint);
        View confirm = dialog(activity, "hint");
        // A first install starts with 3 hints. Confirming spends one, leaving 2, then saves the
        // hint as seen and shows it.
        assertTrue(text(confirm, R.id.text_view).contains("残り3"));
        click(confirm, R.id.btn_ok);
        assertEquals(2, UserData.getHintCount());
        assertTrue(Question.getIsHint(1, 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_view_hint).getVisibility());
        assertTrue(logged("Tracker", "&el=ヒントを見る"));

        // Running onCreate again does not refill the hints, because the first-launch flag is
        // already set.
        App.getInstance().onCreate();
        QuestionActivity again = question(1, 1);
        click(again.getWindow().getDecorView(), R.id.btn_hint);
        // A seen hint opens without a confirm dialog and costs nothing.
        assertNull(dialog(again, "hint"));
        assertEquals(Question.getQuestion(1, 1).hint, text(again.getWindow().getDecorView(), R.id.text_view_hint));
        assertEquals(2, UserData.getHintCount());
    }

    @Test
    public void reviewHintOpensTheStorePageOnce() {
        // With no hints left and no review yet, the route is Review. OK opens the store page for
        // this package, marks the review done and shows the hint, and the next route is Movie.
        UserData.setHintCount(0);
        QuestionActivity activity = question(1, 1);
        click(activity.getWindow().getDecorView(), R.id.btn_hint);
        click(dialog(activity, "hint"), R.id.btn_ok);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.galtator"));
        assertTrue(UserData.alreadyReview());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_view_hint).getVisibility());
        assertEquals(UserData.HintConfirmType.Movie, UserData.getHintConfirmType());
        assertTrue(logged("Tracker", "&el=レビューする"));
    }

    @Test
    public void movieHintShowsAfterTheVideoAndCancelShowsNothing() {
        // No hints and a review already done leave only the movie route.
        UserData.setHintCount(0);
        UserData.setAlreadyReview();
        QuestionActivity activity = question(1, 1);
        View screen = activity.getWindow().getDecorView();
        click(screen, R.id.btn_hint);
        // Cancel closes the dialog, logs the close event and shows no hint.
        click(dialog(activity, "hint"), R.id.btn_cancel);
        assertNull(dialog(activity, "hint"));
        assertEquals(View.GONE, activity.findViewById(R.id.text_view_hint).getVisibility());
        assertTrue(logged("Tracker", "&el=とじる（動画）"));

        click(screen, R.id.btn_hint);
        // OK plays the movie, and its reward saves and shows the hint.
        click(dialog(activity, "hint"), R.id.btn_ok);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_view_hint).getVisibility());
        assertTrue(Question.getIsHint(1, 1));
        assertTrue(logged("Tracker", "&el=動画視聴（ヒントを見る）"));
    }

    @Test
    public void soundButtonStopsAndStartsBgmAndEffects() {
        // Skips the tutorial so the stage screen starts nothing.
        UserData.setAlreadyTutorial();
        StageSelectActivity activity = Robolectric.buildActivity(StageSelectActivity.class).setup().get();
        click(activity.getWindow().getDecorView(), R.id.btn_sound);
        // Sound was on, so the click effect played before the toggle turned it off; the music
        // stops.
        int played = effectsPlayed();
        assertTrue(played > 0);
        assertFalse(UserData.getSound());
        assertEquals(SoundManager.BgmState.Stopped, SoundManager.getInstance().getState());

        QuestionActivity question = question(1, 1);
        tapSentence(question, 0);
        // With sound off, the answer's click and miss effects play nothing.
        click(question.getWindow().getDecorView(), R.id.btn_answer);
        assertNotNull(dialog(question, "result"));
        click(activity.getWindow().getDecorView(), R.id.btn_sound);
        // Turning sound back on plays no click either, since the sound check runs before the
        // toggle, so the count is unchanged; the music plays again.
        assertEquals(played, effectsPlayed());
        assertTrue(UserData.getSound());
        assertEquals(SoundManager.BgmState.Playing, SoundManager.getInstance().getState());
    }

    // How many sound effects SoundManager's pool has played so far.
    private static int effectsPlayed() {
        // Reads SoundManager's private pool by field name, so renaming that field breaks this
        // helper.
        SoundPool pool = ReflectionHelpers.getField(SoundManager.getInstance(), "_mSoundPool");
        return ReflectionHelpers.<List<?>>getField(shadowOf(pool), "playedSounds").size();
    }

    @Test
    public void sharePostsToTheTwitterAppOrTheWebPage() {
        QuestionActivity activity = question(1, 1);
        // Without the Twitter app installed, share opens the web tweet page.
        click(activity.getWindow().getDecorView(), R.id.btn_share);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().startsWith("http://twitter.com/intent/tweet?text="));
        assertTrue(logged("Tracker", "&ea=シェア"));

        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        // Once that package is installed, share sends the text straight to the app, starting with
        // the question's title.
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        click(activity.getWindow().getDecorView(), R.id.btn_share);
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, app.getAction());
        assertEquals("com.twitter.android", app.getPackage());
        assertTrue(app.getStringExtra(Intent.EXTRA_TEXT).startsWith("「割れた花瓶」"));
    }

    @Test
    public void everyThirdLeavingOfAFileShowsTheInterstitial() {
        // Each finish calls showIfNeed, and only the third shows the interstitial and logs it.
        for (int i = 1; i <= 3; i++) {
            question(1, 1).finish();
            assertEquals(i / 3, ShadowLog.getLogsForTag("InterstitialAd").size());
        }
    }
}
