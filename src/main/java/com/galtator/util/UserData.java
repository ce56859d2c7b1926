/*
 * Reads and writes the player's lasting flags and counters in the app's SharedPreferences, each
 * under a fixed key with a default for first run. Setters write through apply, which updates the
 * in-memory values at once and saves to disk in the background, so a getter called right after a
 * setter sees the new value.
 */
package com.galtator.util;

import android.content.SharedPreferences;

import com.galtator.App;

public class UserData {

    /**
     * This value is a threshold on the stored counter; needShowFullAd turns it into one ad every
     * sixth call.
     */
    static final int FULL_AD_INTERVAL = 5;

    public static boolean alreadyInitialize() {
        return App.getInstance().getSharedPreferences().getBoolean("already_initialize", false);
    }

    public static void setAlreadyInitialize() {
        SharedPreferences.Editor editor = App.getInstance().getEditor();
        editor.putBoolean("already_initialize", true);
        editor.apply();
    }

    public static boolean alreadyTutorial() {
        return App.getInstance().getSharedPreferences().getBoolean("already_tutorial", false);
    }

    public static void setAlreadyTutorial() {
        SharedPreferences.Editor editor = App.getInstance().getEditor();
        editor.putBoolean("already_tutorial", true);
        editor.apply();
    }

    public static boolean getSound() {
        return App.getInstance().getSharedPreferences().getBoolean("sound", true);
    }

    /**
     * Returns the newly stored value: with sound at its default of true, the first call stores and
     * returns false.
     */
    public static boolean toggleSound() {
        boolean flg = getSound();
        setSound(!flg);
        return !flg;
    }

    public static void setSound(boolean flg) {
        SharedPreferences.Editor editor = App.getInstance().getEditor();
        editor.putBoolean("sound", flg);
        editor.apply();
    }

    public static int getHintCount() {
        return App.getInstance().getSharedPreferences().getInt("count_hint", 0);
    }

    public static void setHintCount(int count) {
        SharedPreferences.Editor editor = App.getInstance().getEditor();
        editor.putInt("count_hint", count);
        editor.apply();
    }

    /**
     * The count is floored at zero, so 0 stays 0 and 3 becomes 2.
     */
    public static void decrementHintCount() {
        int count = getHintCount();
        count--;
        if (count < 0) {
            count = 0;
        }
        setHintCount(count);
    }

    public static boolean alreadyReview() {
        return App.getInstance().getSharedPreferences().getBoolean("already_review", false);
    }

    public static void setAlreadyReview() {
        SharedPreferences.Editor editor = App.getInstance().getEditor();
        editor.putBoolean("already_review", true);
        editor.apply();
    }

    public enum HintConfirmType {HintCount, Review, Movie}

    public static HintConfirmType getHintConfirmType() {
        // Remaining hints come first, then a review prompt if none was given yet, and a movie
        // otherwise. Example: 0 hints with already_review true gives Movie.
        return getHintCount() > 0 ? HintConfirmType.HintCount : !alreadyReview() ? HintConfirmType.Review : HintConfirmType.Movie;
    }

    /**
     * Each call moves the counter forward, so it should be called once per chance to show an ad.
     * From 0, the first five calls return false and raise the count to 5. The sixth call sees 5,
     * returns true and resets the count to 0.
     */
    public static boolean needShowFullAd() {
        boolean need = false;
        int count = App.getInstance().getSharedPreferences().getInt("count_need_show_full_ad", 0);
        if (count == FULL_AD_INTERVAL) {
            need = true;
            count = 0;
        } else {
            count++;
        }

        SharedPreferences.Editor editor = App.getInstance().getEditor();
        editor.putInt("count_need_show_full_ad", count);
        editor.apply();
        return need;
    }

}
