// Stand-in for nend's NendAdNativeViewBinder: remembers the view ids and finds them in a row.
package net.nend.android;

import android.view.View;
import android.widget.TextView;

public class NendAdNativeViewBinder {
    private final int titleId;
    private final int prId;
    private final NendAdNative.AdvertisingExplicitly explicitly;

    private NendAdNativeViewBinder(Builder builder) {
        titleId = builder.titleId;
        prId = builder.prId;
        explicitly = builder.explicitly;
    }

    public NendAdNativeViewHolder createViewHolder(View view) {
        return new NendAdNativeViewHolder((TextView) view.findViewById(titleId), (TextView) view.findViewById(prId), explicitly);
    }

    public static class Builder {
        private int titleId;
        private int prId;
        private NendAdNative.AdvertisingExplicitly explicitly = NendAdNative.AdvertisingExplicitly.PR;

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder prId(int id, NendAdNative.AdvertisingExplicitly explicitly) {
            prId = id;
            this.explicitly = explicitly;
            return this;
        }

        public NendAdNativeViewBinder build() {
            return new NendAdNativeViewBinder(this);
        }
    }
}
