/*
 * Starts MasjidService whenever a broadcast this receiver is registered for arrives.
 */
package com.zenlenix.prayertimes.mymasjid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MasjidReceiver extends BroadcastReceiver {	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, MasjidService.class);
        context.startService(i);
	}
}
