/*
 * The launcher: registers the device for push messages off the main thread, keeps the
 * registration id in the app's preferences, and opens the home screen. A device that already has an
 * id is not registered again. Push notifications open this activity too.
 */
package com.rennelia.mosque.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.rennelia.mosque.activityui.HomeScreenActivity;

import java.io.IOException;

public class GcmRegistration extends Activity {
	public static final String PROPERTY_REG_ID = "registration_id";
	// The project number of the push sender
	static final String SENDER_ID = "000000000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Context context = getApplicationContext();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (prefs.getString(PROPERTY_REG_ID, "").length() == 0) {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					try {
						String regid = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
						prefs.edit().putString(PROPERTY_REG_ID, regid).commit();
						return regid;
					} catch (IOException e) {
						Log.e("GCM", "Registration failed: " + e.getMessage());
						return null;
					}
				}
			}.execute();
		}
		startActivity(new Intent(this, HomeScreenActivity.class));
		finish();
	}
}
