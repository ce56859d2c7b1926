package com.galtator.manager;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.galtator.App;

import java.io.IOException;

/**
 * サウンドを管理する
 * ・シングルトンです
 */
public class SoundManager {
    private static SoundManager instance = new SoundManager();

    private MediaPlayer _mMediaPlayer;
    private SoundPool _mSoundPool;
    /**
     * -1 marks a sound that was never loaded, for example when an asset failed to open.
     */
    private int _mSoundClickId = -1;
    private int _mSoundClearId = -1;
    private int _mSoundMissId = -1;
    /**
     * Stays None until playBgm or stopBgm runs. StopRequested is only ever set from outside,
     * through setState.
     */
    private BgmState _mState = BgmState.None;

    /**
     * BGMの再生状況
     */
    public enum BgmState {
        None, Playing, StopRequested, Stopped
    }

    /**
     * 効果音リスト
     */
    public enum Se {
        None,
        Click,
        Clear,
        Miss
    }

    public SoundManager() {
        instance = this;
    }

    public static SoundManager getInstance() {
        return instance;
    }

    /**
     * BGMの再生状況を取得する
     */
    public BgmState getState() {
        return _mState;
    }

    /**
     * BGMの再生状況を設定する
     */
    public void setState(BgmState state) {
        _mState = state;
    }

    /**
     * MediaPlayer, SoundPoolをセットアップする
     */
    private void setup() {
        if (_mMediaPlayer == null) {
            // Any IOException is swallowed and leaves the player null or unprepared, so a later
            // start or isPlaying call may fail. The descriptor is closed once the player has its
            // own copy.
            try (AssetFileDescriptor fileDescriptor = App.getInstance().getAssets().openFd("sound/bgm.mp3")) {
                _mMediaPlayer = new MediaPlayer();
                _mMediaPlayer.setDataSource(
                        fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(),
                        fileDescriptor.getLength());
                // Looping is set before prepare, so the BGM repeats until stopBgm pauses it.
                _mMediaPlayer.setLooping(true);
                _mMediaPlayer.prepare();
            }
            catch (IOException ignored) {
            }
        }

        if (_mSoundPool == null) {
            // Each descriptor that opened is closed, also when a later one fails to open.
            try (AssetFileDescriptor fdClick = App.getInstance().getAssets().openFd("sound/click.mp3");
                 AssetFileDescriptor fdClear = App.getInstance().getAssets().openFd("sound/clear.mp3");
                 AssetFileDescriptor fdMiss = App.getInstance().getAssets().openFd("sound/miss.mp3")) {

                // Up to 3 streams may play at once, one for each effect. The last argument,
                // srcQuality, is not used by the platform.
                _mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
                // load is asynchronous, so a play right after setup may stay silent until loading
                // has finished.
                _mSoundClickId = _mSoundPool.load(fdClick, 1);
                _mSoundClearId = _mSoundPool.load(fdClear, 1);
                _mSoundMissId = _mSoundPool.load(fdMiss, 1);
            }
            catch (IOException ignored) {
            }
        }
    }

    /**
     * BGMを再生する
     */
    public static void playBgm() {
        instance._playBgm();
    }
    private void _playBgm() {
        // setup is called on every playBgm but returns quickly because both fields are already
        // set.
        setup();

        _mState = BgmState.Playing;
        // The guard keeps start from restarting a track that is already playing, and start resumes
        // a paused player from its current position.
        if (!_mMediaPlayer.isPlaying()) {
            _mMediaPlayer.start();
        }
    }

    /**
     * BGMを止める
     */
    public static void stopBgm() {
        instance._stopBgm();
    }
    private void _stopBgm() {
        _mState = BgmState.Stopped;

        if (_mMediaPlayer != null) {
            // Pausing rather than stopping keeps the player prepared, so playBgm can simply call
            // start again.
            _mMediaPlayer.pause();
        }
    }

    /**
     * 効果音を再生する
     */
    public static void playSe(Se se) {
        instance._playSe(se);
    }
    private void _playSe(Se se) {
        if (_mSoundPool == null) {
            setup();
        }

        int soundId;
        switch (se) {
            case Click:
                soundId = _mSoundClickId;
                break;
            case Clear:
                soundId = _mSoundClearId;
                break;
            case Miss:
                soundId = _mSoundMissId;
                break;
            // Se.None and any unknown value play nothing.
            default:
                return;
        }
        // Both volumes are 1, priority is 0, loop is 0 (play once) and the rate is 1f, normal
        // speed (SoundPool accepts rates from 0.5 to 2.0).
        _mSoundPool.play(soundId, 1f, 1f, 0, 0, 1f);
    }
}
