/*
 * Base Activity that calls viewDidLoad once, on the first window focus change, and ties the
 * analytics session and background music to the lifecycle. onPause ends the session and requests a
 * music stop; onStop stops the music only if that request still stands; onResume starts a session
 * and plays music when sound is enabled.
 */
package com.galtator.base;

import android.app.Activity;

import com.galtator.manager.AdbrixManager;
import com.galtator.manager.SoundManager;
import com.galtator.util.UserData;

// すべてのActivityの、親Activityクラス
public class BaseActivity extends Activity {

    private boolean _mAlreadyViewDidLoad = false;                   // 画面が生成済みかどうか

    // 引数
    // hasFocus : フォアグラウンド状態かどうか
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first focus change triggers viewDidLoad, so later focus changes after dialogs
        // or returning from other screens do not repeat it.
        if (!_mAlreadyViewDidLoad) {
            _mAlreadyViewDidLoad = true;
            viewDidLoad();
        }
    }

    // 初回のフォーカス取得時に一度だけ呼ばれる
    public void viewDidLoad() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        AdbrixManager.getInstance().endSession();
        SoundManager.getInstance().setState(SoundManager.BgmState.StopRequested);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the music state changed from StopRequested between onPause and onStop, the music
        // keeps playing.
        if (SoundManager.getInstance().getState() == SoundManager.BgmState.StopRequested) {
            SoundManager.stopBgm();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdbrixManager.getInstance().startSession(this);
        // Music resumes only when the saved sound setting is on.
        if(UserData.getSound()) {
            SoundManager.playBgm();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
