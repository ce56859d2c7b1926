/*
 * Fans one install broadcast out to two referrer receivers. Each delivery builds a fresh
 * ReferrerReceiver and then a fresh IgawReceiver, and hands both the same context and intent in
 * that order.
 */
package com.galtator.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igaworks.IgawReceiver;

import it.partytrack.sdk.ReferrerReceiver;

public class MultipleInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ReferrerReceiver partyReceiver = new ReferrerReceiver();
		partyReceiver.onReceive(context, intent);

		IgawReceiver igawReceiver = new IgawReceiver();
		igawReceiver.onReceive(context, intent);

	}

}
