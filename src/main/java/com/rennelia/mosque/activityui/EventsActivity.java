/*
 * Lists the events from the server, a row each with the event's picture, title and date. The list
 * is filled when RetreiveEventData ends; tapping row i opens EventDetailActivity on event i.
 */
package com.rennelia.mosque.activityui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennelia.irchad.R;
import com.rennelia.mosque.Events;
import com.rennelia.mosque.network.DownloadImageTask;
import com.rennelia.mosque.network.Parser;
import com.rennelia.mosque.network.RetreiveEventData;

/**
 * Builds the list screen with an up arrow, then starts RetreiveEventData with an onPostExecute
 * that attaches EventAdapter only after the task's own post-execute step, so rows are drawn from
 * Parser.eventList as it stands then. Row positions index that same list, which is why the click
 * handler can pass the position alone to EventDetailActivity.
 */
public class EventsActivity extends Activity {
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		getActionBar().setTitle(R.string.events);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(164, 202, 199)));
		list = (ListView) findViewById(R.id.eventsListView);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent i = new Intent(EventsActivity.this, EventDetailActivity.class);
				i.putExtra("event_id", position);
				startActivity(i);
			}
		});
		new RetreiveEventData(this, list) {
			@Override
			protected void onPostExecute(String result) {
				// Runs the task's own onPostExecute first; setting the adapter before the task
				// ends would show the list before it is filled.
				super.onPostExecute(result);
				list.setAdapter(new EventAdapter());
			}
		}.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, the up arrow included, acts as back; returning true marks the selection
		// handled.
		super.onBackPressed();
		return true;
	}

	private class EventAdapter extends ArrayAdapter<Events> {
		EventAdapter() {
			super(EventsActivity.this, R.layout.event_row, Parser.eventList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not used: each call inflates a new row, and a row with a valid image
			// URL starts its own DownloadImageTask.
			View row = getLayoutInflater().inflate(R.layout.event_row, parent, false);
			Events event = getItem(position);
			((TextView) row.findViewById(R.id.eventTitle)).setText(event.getTitle());
			((TextView) row.findViewById(R.id.eventDate)).setText(event.getDate());
			// Only a URL that URLUtil accepts is downloaded; for an empty or malformed one the row
			// keeps the layout's image.
			if (URLUtil.isValidUrl(event.getImage())) {
				ImageView image = (ImageView) row.findViewById(R.id.eventImage);
				new DownloadImageTask(image, EventsActivity.this).execute(event.getImage());
			}
			return row;
		}
	}
}
