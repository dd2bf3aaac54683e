/*
 * Lists the items of EventFeeds.eventFeedList, one row of the given layout each (event_feed_row),
 * showing the item's title and description.
 */
package com.rennelia.mosque.uiadapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennelia.irchad.R;
import com.rennelia.mosque.EventFeeds;

/**
 * Each row shows the title and description of the EventFeeds item at its position, read from the
 * shared static EventFeeds.eventFeedList.
 */
public class EventFeedAdapter extends ArrayAdapter<EventFeeds> {
	private Activity context;
	private int resource;

	public EventFeedAdapter(Activity context, int resource) {
		// ArrayAdapter keeps this list itself rather than a copy, so getCount and getItem follow
		// whatever the static list holds when rows are drawn.
		super(context, resource, EventFeeds.eventFeedList);
		this.context = context;
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// A recycled convertView is reused as it is. Only a new row is inflated, using parent
			// for its layout params without attaching it, because the list view adds the row
			// itself.
			row = context.getLayoutInflater().inflate(resource, parent, false);
		}
		EventFeeds item = getItem(position);
		((TextView) row.findViewById(R.id.feedTitle)).setText(item.getTitle());
		((TextView) row.findViewById(R.id.feedDescription)).setText(item.getDescription());
		return row;
	}
}
