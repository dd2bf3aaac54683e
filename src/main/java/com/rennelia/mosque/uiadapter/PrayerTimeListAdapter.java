/*
 * Lists the prayer names beside their times, one row of the given layout (prayertimelist) each.
 * Both lists are read by the same position.
 */
package com.rennelia.mosque.uiadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennelia.irchad.R;

import java.util.ArrayList;

public class PrayerTimeListAdapter extends ArrayAdapter<String> {
	private int resource;
	private ArrayList<String> prayerNames;

	public PrayerTimeListAdapter(Context context, int resource, ArrayList<String> prayerTimes,
			ArrayList<String> prayerNames) {
		super(context, resource, prayerTimes);
		this.resource = resource;
		this.prayerNames = prayerNames;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		((TextView) row.findViewById(R.id.prayerName)).setText(prayerNames.get(position));
		((TextView) row.findViewById(R.id.prayerTime)).setText(getItem(position));
		return row;
	}
}
