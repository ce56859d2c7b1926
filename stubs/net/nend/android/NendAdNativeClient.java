// Stand-in for nend's NendAdNativeClient: loadAd answers on the main thread with a plain ad for the
// spot; no ad server is called.
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NendAdNativeClient {
    public interface Callback {
        void onSuccess(NendAdNative nendAdNative);

        void onFailure(NendError nendError);
    }

    public enum NendError {
        FAILED_AD_REQUEST;

        public String getMessage() {
            return name();
        }
    }

    private final int spotId;

    public NendAdNativeClient(Context context, int spotId, String apiKey) {
        this.spotId = spotId;
    }

    public void loadAd(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new NendAdNative("AD " + spotId));
            }
        });
    }
}
