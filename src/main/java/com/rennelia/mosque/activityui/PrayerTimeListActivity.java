/*
 * Lists prayer names with their times, both taken from the launching intent's extras. A
 * countdown_time view shows the current time, refreshed every second. Each time and name is
 * written with HomeScreenActivity.appendLog before PrayerTimeListAdapter binds both lists.
 */
package com.rennelia.mosque.activityui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rennelia.irchad.R;
import com.rennelia.mosque.uiadapter.PrayerTimeListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PrayerTimeListActivity extends Activity {
	
	private ArrayList<String> prayerNames;
	private ArrayList<String> prayerTimes;
	private ListView list;
	private TextView currentTymTxtview;
	private ArrayAdapter<String> adapter;
	private Timer myTimer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		
		getActionBar().setTitle(R.string.home);
    	getActionBar().setDisplayShowHomeEnabled(false);
    	getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(164, 202, 199)));
  
		list=(ListView)findViewById(R.id.eventsListView);
        currentTymTxtview=(TextView)findViewById(R.id.countdown_time);
		currentTymTxtview.setVisibility(View.VISIBLE);
		// Refresh the current time display every second
		myTimer = new Timer();
		// The task runs on the Timer's own thread, first at once and then every 1000 ms. The text
		// change is posted with runOnUiThread because views may only be changed on the UI thread.
		myTimer.schedule(new TimerTask() {
			@Override public void run () {
				  runOnUiThread(new Runnable(){
					    public void run()
					    {
					    	SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format), Locale.getDefault());
					    	currentTymTxtview.setText(getString(R.string.current_time)+":  "+sdf.format(new Date()));
	
					    }
					});
			 }
		}, 0, 1000);
		Bundle b = getIntent().getExtras();
		// Both extras must be present as string ArrayLists, or the loop below throws
		// NullPointerException. The loop indexes prayerNames by prayerTimes' positions, so the
		// names list must be at least as long as the times list.
		prayerNames = (ArrayList<String>) b.get("prayername");
		prayerTimes = (ArrayList<String>) b.get("prayertime");
		for(int i=0;i<prayerTimes.size();i++)
		{
			// Log entries are numbered from 30: the first pair is logged as "30a ==> prayer time
			// activity" plus the time, then the same prefix plus the name.
			HomeScreenActivity.appendLog((i + 30) + "a ==> prayer time activity"+ prayerTimes.get(i));
			HomeScreenActivity.appendLog((i + 30) + "a ==> prayer time activity"+ prayerNames.get(i));
		}
		adapter=new PrayerTimeListAdapter(this, R.layout.prayertimelist, prayerTimes, prayerNames);
		if(adapter!=null)
		list.setAdapter(adapter);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			case R.id.submit:
				break;

			default:
				super.onBackPressed();
				break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// The clock's timer ends with the screen.
		myTimer.cancel();
		super.onDestroy();
	}
}
