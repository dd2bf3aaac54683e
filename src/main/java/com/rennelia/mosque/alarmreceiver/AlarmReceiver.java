/*
 * Turns a received broadcast into a notification that shows the "prayerName" extra under a fixed
 * title. It uses default sound, vibration and lights, and is cancelled when tapped.
 */
package com.rennelia.mosque.alarmreceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.rennelia.irchad.R;

public class AlarmReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("AlarmReceived","true");
		String prayerName = intent.getExtras().getString("prayerName");
		Log.e("sasa",prayerName);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context)
        .setSmallIcon(R.drawable.icon)
        .setContentTitle("Irchad")
        .setAutoCancel(true)
        .setDefaults(Notification.DEFAULT_ALL)
        .setContentText(prayerName);
		
		
		NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Id 1 is also GcmIntentService.NOTIFICATION_ID, so a prayer alert and a pushed message
		// replace each other in the tray.
		mNotificationManager.notify( 1, mBuilder.build());
		
	}

}
