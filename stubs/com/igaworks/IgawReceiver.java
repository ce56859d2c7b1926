// Stand-in for IGAWorks' install referrer receiver: logs the referrer it got under the tag "IgawReceiver".
package com.igaworks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IgawReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("IgawReceiver", "referrer " + intent.getStringExtra("referrer"));
    }
}
