/*
 * Treats stages as numbered folders under questions in the assets, with each stage's unlock and
 * clear flags kept in the app's SharedPreferences. Stage objects are snapshots: getStage reads
 * both flags once, and later set calls do not change an object already built. getStages builds
 * stages numbered 1 up to the folder count, reading flags without checking that a folder of each
 * number exists.
 */
package com.galtator.model;

import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.galtator.App;

/**
 * ステージを管理する
 */
public class Stage {
    public int stageNo = 0;
    public boolean isUnlock = false;
    public boolean isClear = false;

    /**
     * 登録してあるステージ数を取得する
     */
    public static int getStageCount() {
        AssetManager assets = App.getInstance().getAssets();

        int count = 0;
        try {
            String[] list = assets.list("questions");
            for (String file : list) {
                // Folders whose names end in _0 are left out; for stage_0, stage_1 and stage_2 the
                // count is 2.
                if (file.startsWith("stage_") && !file.endsWith("_0")) {
                    count++;
                }
            }
        }
        catch (Exception e) {
            // Any error while listing, including a null list, gives 0.
            count = 0;
        }
        return count;
    }

    /**
     * すべてのステージを取得する
     */
    public static Stage[] getStages() {
        int count = Stage.getStageCount();
        Stage[] stages = new Stage[count];
        for (int i = 0; i < count; i++) {
            // Index 0 holds stage 1, so stages[i] is stage i + 1.
            stages[i] = Stage.getStage(i + 1);
        }
        return stages;
    }

    /**
     * 指定したステージ番号のStageを取得する
     */
    public static Stage getStage(int stageNo) {
        // No asset is checked here, so any number yields a Stage with its flags read from storage.
        Stage stage = new Stage();
        stage.stageNo = stageNo;
        stage.isUnlock = Stage.getIsUnlock(stageNo);
        stage.isClear = Stage.getIsClear(stageNo);
        return stage;
    }

    /**
     * ステージの開放状態を取得する
     */
    public static boolean getIsUnlock(int stageNo) {
        SharedPreferences sp = App.getInstance().getSharedPreferences();
        // For stage 2 the key is stage_is_unlock_2; it reads false until set.
        return sp.getBoolean("stage_is_unlock_" + stageNo, false);
    }

    /**
     * ステージの開放状態を変更する
     */
    public static void setIsUnlock(int stageNo, boolean flg) {
        SharedPreferences sp = App.getInstance().getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("stage_is_unlock_" + stageNo, flg);
        editor.apply();
    }

    /**
     * ステージのクリア状態を取得する
     */
    public static boolean getIsClear(int stageNo) {
        SharedPreferences sp = App.getInstance().getSharedPreferences();
        return sp.getBoolean("stage_is_clear_" + stageNo, false);
    }

    /**
     * ステージのクリア状態を変更する
     */
    public static void setIsClear(int stageNo, boolean flg) {
        SharedPreferences sp = App.getInstance().getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("stage_is_clear_" + stageNo, flg);
        // apply updates the in-memory value at once and saves to disk later, so a following
        // getIsClear in this process sees it.
        editor.apply();
    }
}
