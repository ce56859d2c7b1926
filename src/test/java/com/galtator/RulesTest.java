/*
 * Checks the progression and counter rules directly, without screens: how clearing a file unlocks
 * the next file or stage, how nextQuestion walks across stages, how the hint route is chosen, how
 * often the full ad and the interstitial fall due, and how story spans are coloured and
 * underlined.
 */
package com.galtator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.galtator.manager.AdInterstitialManager;
import com.galtator.model.Question;
import com.galtator.model.Stage;
import com.galtator.util.StoryTextLinker;
import com.galtator.util.UserData;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void clearingUnlocksTheNextFileOrTheNextStage() {
        // Counts stages 1 and 2; stage 0, the tutorial, is not counted.
        assertEquals(2, Stage.getStageCount());

        // Clearing the tutorial's only file unlocks stage 1 and its first file.
        Question.setIsClear(0, 1, true);
        assertTrue(Stage.getIsUnlock(1));
        assertTrue(Question.getIsUnlock(1, 1));

        Question.setIsClear(1, 1, true);
        assertTrue(Question.getIsUnlock(1, 2));
        assertFalse(Stage.getIsUnlock(2));

        // File 4 is stage 1's last, so clearing it unlocks stage 2. Clearing stage 2's last file
        // unlocks nothing beyond it.
        Question.setIsClear(1, 4, true);
        assertTrue(Stage.getIsUnlock(2));
        assertTrue(Question.getIsUnlock(2, 1));

        Question.setIsClear(2, 2, true);
        assertFalse(Stage.getIsUnlock(3));
        assertFalse(Question.getIsUnlock(3, 1));
    }

    @Test
    public void nextQuestionCrossesStagesAndEndsWithNull() {
        Question next = Question.getQuestion(1, 4).nextQuestion();
        assertEquals(2, next.stage.stageNo);
        assertEquals(1, next.fileNo);
        assertEquals(3, Question.getQuestion(1, 2).nextQuestion().fileNo);
        // Stage 2, file 2 is the last question, so nextQuestion returns null.
        assertNull(Question.getQuestion(2, 2).nextQuestion());
    }

    @Test
    public void hintCountStopsAtZeroAndConfirmTypeFollowsOrder() {
        // Decrementing at zero leaves zero. The route is Review until a review is done, then
        // Movie, and HintCount again whenever hints remain.
        UserData.setHintCount(0);
        UserData.decrementHintCount();
        assertEquals(0, UserData.getHintCount());
        assertEquals(UserData.HintConfirmType.Review, UserData.getHintConfirmType());

        UserData.setAlreadyReview();
        assertEquals(UserData.HintConfirmType.Movie, UserData.getHintConfirmType());

        UserData.setHintCount(1);
        assertEquals(UserData.HintConfirmType.HintCount, UserData.getHintConfirmType());
        UserData.decrementHintCount();
        assertEquals(UserData.HintConfirmType.Movie, UserData.getHintConfirmType());
    }

    @Test
    public void fullAdIsDueOnEverySixthCall() {
        StringBuilder pattern = new StringBuilder();
        // Each needShowFullAd call advances a counter, and calls 6 and 12 return true.
        for (int i = 0; i < 12; i++) {
            pattern.append(UserData.needShowFullAd() ? 'x' : '.');
        }
        assertEquals(".....x.....x", pattern.toString());
    }

    @Test
    public void interstitialShowsOnEveryThirdCall() {
        for (int i = 0; i < 6; i++) {
            AdInterstitialManager.getInstance().showIfNeed();
            // Integer division expects 0, 0, 1, 1, 1 and 2 interstitial log lines after calls 1
            // through 6.
            assertEquals((i + 1) / 3, ShadowLog.getLogsForTag("InterstitialAd").size());
        }
    }

    @Test
    public void storySpansMarkSelectionAndTutorialAnswer() {
        String text = "一文目。答えはここ。三文目。";
        ArrayList<StoryTextLinker.LinkData> links = new ArrayList<>();
        links.add(new StoryTextLinker.LinkData(0, 4, "一文目。"));
        links.add(new StoryTextLinker.LinkData(4, 10, "答えはここ。"));
        links.add(new StoryTextLinker.LinkData(10, 14, "三文目。"));
        int select = App.getInstance().getColorId(R.color.reasoning_text_select);
        int plain = App.getInstance().getColorId(R.color.story_text);
        int answer = App.getInstance().getColorId(R.color.reasoning_text_tutorial_answer);

        // Index 2 selects the third sentence, [10,14), which gets the selection colour. The others
        // stay plain, and none is underlined.
        SpannableString spans = StoryTextLinker.getLinkableText(text, links, 2, null);
        assertSpan(spans, 0, 4, plain, false);
        assertSpan(spans, 4, 10, plain, false);
        assertSpan(spans, 10, 14, select, false);

        // In tutorial mode the answer at [7,9) becomes its own underlined span in place of its
        // sentence's span, which leaves three clickable spans: [0,4) selected, the answer, and
        // [10,14) plain.
        spans = StoryTextLinker.getLinkableTextWithTutorial(text, links, "ここ", 0, null);
        assertSpan(spans, 0, 4, select, false);
        assertSpan(spans, 7, 9, answer, true);
        assertSpan(spans, 10, 14, plain, false);
        assertEquals(3, spans.getSpans(0, text.length(), ClickableSpan.class).length);
    }

    /**
     * Requires exactly one clickable span overlapping [start, end), with exactly those bounds, and
     * checks the colour and underline it draws with.
     */
    private static void assertSpan(SpannableString text, int start, int end, int color, boolean underline) {
        ClickableSpan[] spans = text.getSpans(start, end, ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(start, text.getSpanStart(spans[0]));
        assertEquals(end, text.getSpanEnd(spans[0]));
        TextPaint paint = new TextPaint();
        spans[0].updateDrawState(paint);
        assertEquals(color, paint.getColor());
        assertEquals(underline, paint.isUnderlineText());
    }
}
