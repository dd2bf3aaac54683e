/*
 * Shows one event's title, date, description and image, and lets the user turn a reminder alarm
 * for it on and off. onCreate reads the event by index from Parser.eventList and shares it through
 * the event field, which every other method needs. A reminder is a broadcast PendingIntent to
 * AlarmReceiver with a random request code; the code is stored against the event's id in the
 * database so that checkIfNotificationAvailable can later find a live one. The notification flag
 * mirrors whether such an alarm exists and drives the bell icon and the toggle in
 * onOptionsItemSelected.
 */
package com.rennelia.mosque.activityui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennelia.irchad.R;
import com.rennelia.mosque.Events;
import com.rennelia.mosque.alarmreceiver.AlarmReceiver;
import com.rennelia.mosque.databasehandler.DatabaseHandler;
import com.rennelia.mosque.network.DownloadImageTask;
import com.rennelia.mosque.network.Parser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class EventDetailActivity extends Activity{
	Events event;
	private TextView time;
	private TextView description;
	private TextView title;
	private ImageView detail_image;
	/**
	 * True while a reminder alarm is believed to exist for this event; it decides whether the bell
	 * item adds or removes one.
	 */
	Boolean notification=false;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.eventdetail_actionbar, menu);

		// The menu is built after onCreate has set event, so the lookup can run here and show the
		// selected bell for an existing reminder.
		if(checkIfNotificationAvailable()!=null){
			MenuItem item = menu.findItem(R.id.addnotif);
			item.setIcon(R.drawable.bellselected);
			notification = true;
		}

		return super.onCreateOptionsMenu(menu);
	}

	void deleteNotification(){

		// Only the first live alarm found is cancelled; deleteNotifications is then called with the
		// event id and the flag is cleared. If no live alarm exists, nothing changes.
		PendingIntent reminder=checkIfNotificationAvailable();
		if (reminder != null) {
			reminder.cancel();
			DatabaseHandler db = new DatabaseHandler(this);
			db.deleteNotifications(Integer.parseInt(event.getId()));
			notification=false;
			db.close (); 
		}


	}

	/**
	 * Looks up every request code stored for this event and returns the first one whose
	 * PendingIntent still exists, or null when none does or the list is empty.
	 */
	PendingIntent checkIfNotificationAvailable(){
		PendingIntent reminder=null;
		DatabaseHandler db = new DatabaseHandler(this);
		// The event id must parse as an int; otherwise NumberFormatException is thrown here.
		List<Integer> notificationIds = db.getAllNotifications (Integer.parseInt(event.getId())); 
		for(int i=0;i<notificationIds.size ();i++){
			reminder= isNotificationVisible(notificationIds.get(i));
			if(reminder!=null)
				return reminder;
		}

		return null;
	}

	void addNotification(){

		PendingIntent reminder=checkIfNotificationAvailable();
		if (reminder == null) {
			// The random int serves both as the database key and as the PendingIntent request
			// code, which lets isNotificationVisible rebuild the same intent later.
			Random r = new Random();
			int id = r.nextInt ();
			DatabaseHandler db = new DatabaseHandler(this);
			Calendar calendar = Calendar.getInstance();
			// Event dates must look like day.month.year hours:minutes:seconds with two-digit day,
			// month, hour, minute and second; any other shape throws ParseException.
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			Date eventDate;
			try {
				eventDate = sdf.parse(event.getDate());
				calendar.setTime(eventDate);
				Calendar calNow = Calendar.getInstance();
				calNow.setTime(new Date());
				// An event whose time has already passed gets no alarm and no row, and the flag
				// stays false.
				if(!calendar.before(calNow)){

					Log.e("nowqwertyuiop", "true");
					db.addNotification(id, Integer.parseInt(event.getId()));
					Intent alarmIntent = new Intent(this, AlarmReceiver.class);
					alarmIntent.putExtra("prayerName", event.getTitle());
					PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, alarmIntent, 0);
					AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
					// RTC_WAKEUP uses wall-clock time and wakes the device, so the broadcast fires
					// at the event's exact start time.
					alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
					notification=true;
					db.close (); 
				}
			} catch (ParseException e) {
				// A date that cannot be parsed leaves the reminder off: no alarm was set.
				notification=false;
				e.printStackTrace();
			}
		}
	}


	private PendingIntent isNotificationVisible(int id) {
		Intent notificationIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
		// FLAG_NO_CREATE makes getBroadcast return the existing PendingIntent for this request
		// code, or null if there is none, without creating one.
		PendingIntent reminder = PendingIntent.getBroadcast(getApplicationContext(), id, notificationIntent,PendingIntent.FLAG_NO_CREATE);
		return reminder;    
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.addnotif:

			// Toggles on the flag: adds a reminder and shows the filled bell (an event that has
			// passed gets none and keeps the empty bell), or removes it and shows the empty bell.
			if (notification==false) {
				addNotification();
				if (notification) {
					Toast.makeText(this, R.string.notif_added, Toast.LENGTH_LONG).show();
					item.setIcon(R.drawable.bellselected);
				}
			}
			else {
				Toast.makeText(this, R.string.notif_removed, Toast.LENGTH_LONG).show();
				deleteNotification();
				item.setIcon(R.drawable.bellnormal);
				notification=false;
			}

			break;

		default:
			super.onBackPressed();
			return true;
		}
		return true;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2) 
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.event_detail);
		getActionBar().setTitle(R.string.events);
		Display display = getWindowManager().getDefaultDisplay();

		int screen_height; 
		Point size = new Point();

		display.getSize(size);
		// On API 13 and below the deprecated getHeight gives the height; later versions use the
		// Point filled by getSize.
		if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
			screen_height=display.getHeight();
		}
		else {
			screen_height=size.y;
		}
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true); 
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(0xA4, 0xCA, 0xC7)));
		this.title = (TextView) this.findViewById(R.id.title);
		this.description = (TextView) this.findViewById(R.id.description);
		this.time = (TextView) this.findViewById(R.id.time);
		this.detail_image = (ImageView) this.findViewById(R.id.detail_image);
		// The image gets between half the screen minus 100 px and half the screen; for example a
		// 1280 px screen gives 540 to 640 px.
		this.detail_image.setMinimumHeight(screen_height/2-100);
		this.detail_image.setMaxHeight(screen_height/2);
		this.detail_image.bringToFront();

		Bundle extra = this.getIntent().getExtras();

		int event_id = extra.getInt("event_id");

		// event_id is an index into the list filled by Parser, not the event's own id; when the
		// check fails, the views stay empty and event stays null.
		if (Parser.eventList.size()>event_id) {
			this.event = Parser.eventList.get(event_id);
			Log.e("position", event_id+event.getImage());
			// Only a well-formed URL starts the background download, which fills detail_image when
			// it finishes; otherwise the image view stays empty.
			if(URLUtil.isValidUrl(event.getImage())){
				new DownloadImageTask(this.detail_image,this).execute(event.getImage());

			}
			this.title.setText(event.getTitle());
			this.time.setText(event.getDate());
			this.description.setText(event.getDescription());
		}
	}
}
