/*
 * Loads quiz questions from JSON assets named questions/stage_N/question_M.json and keeps each
 * question's hint, unlock and clear flags in the app's SharedPreferences, under keys built from
 * the stage and file numbers. Questions are numbered from 1 within a stage, and the count is the
 * number of files in the stage folder whose names start with question_. Clearing a question
 * unlocks the next one; at a stage's last question it instead unlocks the next stage and that
 * stage's first question. nextQuestion follows the same order and returns null after the last
 * question of the last stage.
 */
package com.galtator.model;

import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.galtator.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 問題を管理する
 */
public class Question {
    public int fileNo = 0;
    public Stage stage = new Stage();
    public String title = "";
    public String sentence = "";
    public String question = "";
    public String answer = "";
    public String commentary = "";
    public String hint = "";
    public boolean isHint = false;
    public boolean isUnlock = false;
    public boolean isClear = false;

    /**
     * コンストラクタ
     * JSONObjectから作成する
     */
    public Question(JSONObject json) {
        // On a missing or mistyped key, the fields after it keep their defaults, because the
        // exception is caught here.
        try {
            int stageNo = json.getInt("stage_no");
            this.fileNo = json.getInt("file_no");
            this.stage = Stage.getStage(stageNo);
            this.title = json.getString("title");
            this.sentence = json.getString("sentence");
            this.question = json.getString("question");
            this.answer = json.getString("answer");
            this.commentary = json.getString("commentary");
            this.hint = json.getString("hint");
            // The flags come from stored progress, not the JSON, and are read once when the object
            // is built.
            this.isHint = Question.getIsHint(stageNo, fileNo);
            this.isUnlock = Question.getIsUnlock(stageNo, fileNo);
            this.isClear = Question.getIsClear(stageNo, fileNo);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 指定したステージ内の問題数を取得する
     */
    public static int getQuestionCount(int stageNo) {
        AssetManager am = App.getInstance().getAssets();

        int count = 0;
        try {
            // Only names starting with question_ are counted. Any error while listing, including a
            // null list, gives 0.
            String[] list = am.list("questions/stage_" + stageNo);
            for (String file : list) {
                if (file.startsWith("question_")) {
                    count++;
                }
            }
        }
        catch (Exception e) {
            count = 0;
        }
        return count;
    }

    /**
     * 指定したステージ内の問題をすべて取得する
     */
    public static Question[] getQuestions(int stageNo) {
        int count = Question.getQuestionCount(stageNo);
        Question[] questions = new Question[count];
        // Files are read as question_1 up to question_count. If a stage holds question_1,
        // question_2 and question_4, the count is 3, and the third entry is null because
        // question_3 cannot be opened.
        for (int i = 0; i < count; i++) {
            questions[i] = Question.getQuestion(stageNo, i + 1);
        }
        return questions;
    }

    /**
     * 指定したファイル番号の問題を取得する
     */
    public static Question getQuestion(int stageNo, int fileNo) {
        Question question = null;
        AssetManager am = App.getInstance().getAssets();

        // Assets内のjsonファイルを読み込む
        String jsonString = null;
        try {
            InputStream inputStream = am.open("questions/stage_" + stageNo + "/question_" + fileNo + ".json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // readLine drops the line breaks, which JSON does not need between tokens.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
            jsonString = stringBuilder.toString();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // jsonファイルを読み込み、Questionを作成する
        if (jsonString != null) {
            JSONObject json = null;
            try {
                json = new JSONObject(jsonString);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            if (json != null) {
                question = new Question(json);
            }
        }

        return question;
    }

    /**
     * 問題のヒント状況を取得する
     */
    public static boolean getIsHint(int stageNo, int fileNo) {
        SharedPreferences sp = App.getInstance().getSharedPreferences();
        // For stage 2, file 3 the key is question_is_hint_2-3; a key never set reads as false.
        return sp.getBoolean("question_is_hint_" + stageNo + "-" + fileNo, false);
    }

    /**
     * 問題のヒント状況を設定する
     */
    public static void setIsHint(int stageNo, int fileNo, boolean flg) {
        SharedPreferences sp = App.getInstance().getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("question_is_hint_" + stageNo + "-" + fileNo, flg);
        // apply updates the in-memory values at once and writes to disk later, so a following get
        // in this process sees the new value.
        editor.apply();
    }

    /**
     * 問題の開放状況を取得する
     */
    public static boolean getIsUnlock(int stageNo, int fileNo) {
        SharedPreferences sp = App.getInstance().getSharedPreferences();
        return sp.getBoolean("question_is_unlock_" + stageNo + "-" + fileNo, false);
    }

    /**
     * 問題の開放状況を設定する
     */
    public static void setIsUnlock(int stageNo, int fileNo, boolean flg) {
        SharedPreferences sp = App.getInstance().getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("question_is_unlock_" + stageNo + "-" + fileNo, flg);
        editor.apply();
    }

    /**
     * 問題のクリア状況を取得する
     */
    public static boolean getIsClear(int stageNo, int fileNo) {
        SharedPreferences sp = App.getInstance().getSharedPreferences();
        return sp.getBoolean("question_is_clear_" + stageNo + "-" + fileNo, false);
    }

    /**
     * 問題のクリア状況を設定する
     * 同時に、次の問題または次のステージの開放状況を更新する
     */
    public static void setIsClear(int stageNo, int fileNo, boolean flg) {
        SharedPreferences sp = App.getInstance().getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("question_is_clear_" + stageNo + "-" + fileNo, flg);
        editor.apply();

        // 問題が最後の場合は、次のステージの最初を開放しておく
        // そうでない場合は、次の問題を開放する
        int countQuestion = Question.getQuestionCount(stageNo);
        // For a stage with 5 questions, clearing file 5 unlocks stage 2 and its question 1 if a
        // second stage exists, and clearing file 3 unlocks file 4. After the last question of the
        // last stage nothing is unlocked. This step also runs when flg is false.
        if (countQuestion == fileNo) {
            int countStage = Stage.getStageCount();
            if (countStage > stageNo) {
                Stage.setIsUnlock(stageNo + 1, true);

                Question.setIsUnlock(stageNo + 1, 1, true);
            }
        }
        else {
            Question.setIsUnlock(stageNo, fileNo + 1, true);
        }
    }

    /**
     * 次の問題を取得する
     */
    public Question nextQuestion() {
        Question question;

        // 問題が最後のものだった場合は次のステージの1番目を取得する
        // そうでない場合は、今の問題+1を取得する
        int countQuestion = Question.getQuestionCount(this.stage.stageNo);
        // With <=, a file number above the count also moves on to the next stage.
        if (countQuestion <= this.fileNo) {
            // 次のステージ
            int countStage = Stage.getStageCount();
            if (countStage > this.stage.stageNo) {
                question = Question.getQuestion(this.stage.stageNo + 1, 1);
            }
            else {
                // Past the last stage there is no next question.
                question = null;
            }
        }
        else {
            // 同じステージの次の問題
            question = Question.getQuestion(this.stage.stageNo, this.fileNo + 1);
        }
        return question;
    }
}
