/*
 * Shows the list of events. onCreate styles the action bar, finds the ListView and hands both the
 * activity and the list to RetreiveEventFeeds, a background task that fills the list.
 */
package com.rennelia.mosque.activityui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ListView;

import com.rennelia.irchad.R;
import com.rennelia.mosque.network.RetreiveEventFeeds;
import com.rennelia.mosque.uiadapter.EventFeedAdapter;

public class EventFeedActivity extends Activity {
    EventFeedAdapter adapterEvent;
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_feeds);
        getActionBar().setTitle(R.string.events);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(0xA4, 0xCA, 0xC7)));
        this.list = (ListView) findViewById(R.id.mainListView);
        // The task takes no parameters; it gets the activity and the list through its constructor
        // instead, and the list is filled when the task finishes.
        new RetreiveEventFeeds(this, this.list).execute(null, null, null);
    }
}
