/*
 * Lists the media from the server (baseURL + serverAppName + mediaModule), each item's title over
 * its date; tapping one opens VideoActivity on the item's link.
 */
package com.rennelia.mosque.activityui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennelia.irchad.R;
import com.rennelia.mosque.Media;
import com.rennelia.mosque.network.NetworkConstants;
import com.rennelia.mosque.network.Parser;
import com.rennelia.mosque.network.RetreiveImageData;

/**
 * Fetches and parses the media list in one background task, then builds the adapter on
 * Parser.MediaItems in onPostExecute, so the rows are built only after parsing has run. The click
 * handler indexes that same list, so a row's position is the media item's index.
 */
public class MediaListActivity extends Activity implements NetworkConstants {
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		getActionBar().setTitle(R.string.media_gallery);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(164, 202, 199)));
		list = (ListView) findViewById(R.id.eventsListView);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent i = new Intent(MediaListActivity.this, VideoActivity.class);
				i.putExtra("videoUrl", Parser.MediaItems.get(position).getLink());
				startActivity(i);
			}
		});
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				// download returns an empty string when the server can't be reached or doesn't
				// answer 200, which onPostExecute checks.
				String dataString = RetreiveImageData.download(baseURL + serverAppName + mediaModule);
				// Parsing runs here, off the main thread, so Parser.MediaItems is filled before
				// onPostExecute attaches the adapter.
				new Parser().parseMediaData(dataString);
				return dataString;
			}

			@Override
			protected void onPostExecute(String result) {
				// An empty result means nothing was downloaded: a toast is shown and no adapter is
				// set, so the list stays empty.
				if (result.length() == 0) {
					Toast.makeText(MediaListActivity.this, R.string.device_not_connected, Toast.LENGTH_LONG).show();
					return;
				}
				list.setAdapter(new ArrayAdapter<Media>(MediaListActivity.this,
						android.R.layout.simple_list_item_2, android.R.id.text1, Parser.MediaItems) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// super.getView reuses convertView and sets text1 to the item's toString;
						// both lines are then overwritten with the title and date.
						View row = super.getView(position, convertView, parent);
						((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getVideoTitle());
						((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getDate());
						return row;
					}
				});
			}
		}.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item, the up arrow included, acts as back and is reported handled.
		super.onBackPressed();
		return true;
	}
}
