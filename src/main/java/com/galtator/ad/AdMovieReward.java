/*
 * Wraps one Adstir video-reward spot: the constructor reads the media and spot IDs from resources,
 * initialises the SDK, registers an internal listener and starts loading a video. The internal
 * listener records in isReward whether the current playback earned a reward. When the video
 * closes, it forwards onReward (only if earned) and then onFinish to the caller's listener, then
 * loads the next video. Callers learn a video is available through onReady or isReady, and show
 * does nothing until then.
 */
package com.galtator.ad;

import android.app.Activity;

import com.jalreza.videoreward.AdstirVideoReward;
import com.jalreza.videoreward.AdstirVideoRewardListener;
import com.galtator.App;
import com.galtator.R;

import java.util.EventListener;

public class AdMovieReward {

    private String mMediaId = "";                       // メディアID
    private int mSpotId = -1;                           //スポットID
    private AdstirVideoReward mVideoReward = null;      // 動画リワード

    private AdMovieRewardListener _mListener = null;
    private boolean isReward = false;

    public AdMovieReward(Activity activity, AdMovieRewardListener l) {
        // 各種初期化
        mMediaId = App.getInstance().getString(R.string.adstir_media_id);
        // Integer.parseInt throws NumberFormatException if the spot ID resource is not a decimal
        // integer.
        mSpotId = Integer.parseInt(App.getInstance().getString(R.string.adstir_spot_id));
        _mListener = l;

        int[] spotIds = {mSpotId};
        AdstirVideoReward.init(activity, mMediaId, spotIds);

        // 動画リワードの設定
        mVideoReward = new AdstirVideoReward(activity, mMediaId, mSpotId);
        // mListener is a field initializer, so it already holds its listener when the constructor
        // body runs.
        mVideoReward.setAdstirVideoRewardListener(mListener);
        // 動画広告の読み込み
        mVideoReward.load();
    }

    /**
     * Calling this before a video is loaded, or while one is not showable, silently does nothing
     * and no callback follows.
     */
    public void show() {
        // 広告の表示可否判定
        if(mVideoReward.canShow()) {
            // 動画広告のビューを表示
            mVideoReward.showRewardVideo();
        }
    }

    public boolean isReady() {
        return mVideoReward.canShow();
    }

    public interface AdMovieRewardListener extends EventListener {
        public void onReady();
        public void onReward();
        public void onFinish();
    }

    /**
     * Every load, failure, start, start failure or cancellation clears isReward; only onReward
     * sets it, and onClose reads it.
     */
    private AdstirVideoRewardListener mListener = new AdstirVideoRewardListener() {
        @Override
        public void onLoad(int spot_no) {
            App.Log("AdStir >>> onLoad");
            isReward = false;
            if (_mListener != null) {
                _mListener.onReady();
            }
        }
        @Override
        public void onFailed(int spot_no) {
            isReward = false;
            App.Log("AdStir >>> onFailed");
        }
        @Override
        public void onStart(int spot_no) {
            isReward = false;
            App.Log("AdStir >>> onStart");
        }
        @Override
        public void onStartFailed(int spot_no) {
            isReward = false;
            App.Log("AdStir >>> onStartFailed");
        }
        @Override
        public void onFinished(int spot_no) {
            App.Log("AdStir >>> onFinished");
        }
        @Override
        public void onReward(int spot_no) {
            App.Log("AdStir >>> onReward");
            isReward = true;
        }
        @Override
        public void onRewardCanceled(int spot_no) {
            App.Log("AdStir >>> onRewardCanceled");
            isReward = false;
        }
        @Override
        public void onClose(int spot_no) {
            App.Log("AdStir >>> onClose");

            // With a reward earned, the caller receives onReward before onFinish; without one,
            // only onFinish.
            if (isReward) {
                if (_mListener != null) {
                    _mListener.onReward();
                }
            }

            if (_mListener != null) {
                _mListener.onFinish();
            }

            // 動画広告の読み込み
            mVideoReward.load();
        }
    };
}
