/*
 * Handles the wakeful intents that GcmBroadcastReceiver passes on. onHandleIntent reads the
 * message type and posts a notification through sendNotification: a report for send errors and
 * server deletions, or the "msg" extra for ordinary messages. Every path ends with
 * completeWakefulIntent, and each notification opens GcmRegistration when tapped.
 */
package com.rennelia.mosque.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.rennelia.irchad.R;

import java.util.Calendar;

public class GcmIntentService extends IntentService {
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	
	public GcmIntentService() {
		super("GcmIntentService");
	}
	@SuppressWarnings("unused")
	@Override
	protected void onHandleIntent(Intent intent) {
		
		Bundle extras = intent.getExtras();
		
		try {	
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
			// The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
			String messageType = gcm.getMessageType(intent);
			// With empty extras nothing is posted, but the wakeful intent is still completed
			// below.
			if (!extras.isEmpty()) 
			{
				Log.e("TAG", "Received: " + extras.toString()+"  "+extras.getString("Date"));
				if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
				{
					sendNotification("Send error: " + extras.toString());
				} 
				else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {                
					sendNotification("Deleted messages on server: " + extras.toString());               
				} 
				else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {                
					Calendar ce = Calendar.getInstance();
					// A missing or non-numeric field throws here, and the catch below still posts
					// the "msg" extra.
					ce.set(Calendar.HOUR_OF_DAY,Integer.parseInt(extras.getString("Hour")));
					ce.set(Calendar.MINUTE,Integer.parseInt(extras.getString("Minute")));
					ce.set(Calendar.DATE,Integer.parseInt(extras.getString("Date")));
					// Calendar months are zero-based, so "3" (March) becomes 2.
					ce.set(Calendar.MONTH,Integer.parseInt(extras.getString("Month"))-1);
					ce.set(Calendar.YEAR,Integer.parseInt(extras.getString("Year")));
					ce.set(Calendar.SECOND, 0);
				
					sendNotification(extras.getString("msg"));
					Log.e("TAG", "Received: "+extras.getString("Hour")+extras.getString("Minute")+extras.getString("Date")+":"+extras.getString("Month")+":"+extras.getString("Year"));
				}
			}
			// This releases the wake lock that the receiver took; without it the device would stay
			// awake after the work ends.
			GcmBroadcastReceiver.completeWakefulIntent(intent);
		}
		catch (Exception e){
			try {
				if (!extras.isEmpty()) 
				{
					sendNotification(extras.getString("msg"));
				}
			} catch (Exception e2) {
			}
			// The error path must release the wake lock too, even when the fallback notification
			// itself fails.
			GcmBroadcastReceiver.completeWakefulIntent(intent);
		}
	}
	private void sendNotification(String msg) {
		mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, GcmRegistration.class), 0);
		
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.icon)
		.setContentTitle("Irchad")
		.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
		.setAutoCancel(true)
		.setContentText(msg);
		
		mBuilder.setContentIntent(contentIntent);
		// The fixed id replaces any earlier notification from this service instead of stacking.
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}	
	
	
}
