/*
 * Sets up process-wide state once per launch: it stores itself in a static so any code can reach
 * preferences and resources through getInstance, gives a first install its starting hints, and
 * then sets up the ad and trap-rectangle managers. The helpers read the package-named private
 * preferences, the display size and resources.
 */
package com.galtator;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.view.WindowManager;

import com.galtator.manager.AdInterstitialManager;
import com.galtator.manager.AdbrixManager;
import com.galtator.manager.TrapRectangleManager;
import com.galtator.util.UserData;

/**
 * アプリケーションクラス
 * ・各マネージャーを起動時に一度だけセットアップする
 */
public class App extends Application {
    private static final String TAG = "Galtator";
    private static final int FIRST_HINT_COUNT = 3;      // 初回起動時に持たせるヒントの数
    /**
     * Assigned in onCreate and null before the application is created.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public static void Log(String message) {
        android.util.Log.d(TAG, message);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that the managers set up below, and all code after them, can already call
        // getInstance.
        instance = this;

        // 初回起動時だけヒントを持たせる
        if (!UserData.alreadyInitialize()) {
            UserData.setHintCount(FIRST_HINT_COUNT);
            // The flag is written after the count, so running onCreate again leaves spent hints
            // spent: with 3 given and 1 used, 2 remain.
            UserData.setAlreadyInitialize();
        }

        AdbrixManager.getInstance().setup(this);
        AdInterstitialManager.getInstance().setup();
        TrapRectangleManager.getInstance().setup();
    }

    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor() {
        // Each call opens a new editor on the package-named file, and the caller must apply or
        // commit the changes.
        return getSharedPreferences().edit();
    }

    public Point getScreenSize() {
        Point size = new Point();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    // 色リソースIDから色の値を取得する
    public int getColorId(int colorResId) {
        return getResources().getColor(colorResId, null);
    }

    // 名前からdrawableのリソースIDを取得する
    public int getResourceId(String name) {
        // Returns 0 when no drawable has that name.
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }
}
