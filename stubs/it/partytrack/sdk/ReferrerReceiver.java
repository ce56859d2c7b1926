// Stand-in for Partytrack's install referrer receiver: logs the referrer it got under the tag
// "ReferrerReceiver".
package it.partytrack.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ReferrerReceiver", "referrer " + intent.getStringExtra("referrer"));
    }
}
