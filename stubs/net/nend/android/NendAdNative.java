// Stand-in for nend's NendAdNative: a native ad with a title; intoView writes the title and the
// advertising label into a holder's views.
package net.nend.android;

public class NendAdNative {
    public enum AdvertisingExplicitly {
        PR("PR");

        private final String text;

        AdvertisingExplicitly(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    private final String title;

    NendAdNative(String title) {
        this.title = title;
    }

    public void intoView(NendAdNativeViewHolder holder) {
        if (holder.titleView != null) {
            holder.titleView.setText(title);
        }
        if (holder.prView != null) {
            holder.prView.setText(holder.explicitly.getText());
        }
    }
}
