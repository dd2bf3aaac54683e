/*
 * Receives push messages (com.google.android.c2dm.intent.RECEIVE) and hands each to
 * GcmIntentService as a wakeful service, so the device stays awake until the service calls
 * completeWakefulIntent.
 */
package com.rennelia.mosque.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(),
				GcmIntentService.class.getName());
		startWakefulService(context, (intent.setComponent(comp)));
		setResultCode(Activity.RESULT_OK);
	}
}
