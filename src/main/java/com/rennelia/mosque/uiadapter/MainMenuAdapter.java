/*
 * The home screen's menu grid: eight cells, each an icon over a label, in the order of
 * HomeScreenActivity's switch (general info, media, images, events, prayer times, qibla, feedback,
 * donate). The labels come from the menu_items array.
 */
package com.rennelia.mosque.uiadapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennelia.irchad.R;

public class MainMenuAdapter extends BaseAdapter {
	private Context context;
	private String[] labels;
	private Integer[] icons = { R.drawable.menu_info, R.drawable.menu_media,
			R.drawable.menu_gallery, R.drawable.menu_events, R.drawable.menu_prayer,
			R.drawable.menu_qibla, R.drawable.menu_feedback, R.drawable.menu_donate };

	public MainMenuAdapter(Context context) {
		this.context = context;
		this.labels = context.getResources().getStringArray(R.array.menu_items);
	}

	public int getCount() {
		return icons.length;
	}

	public Object getItem(int position) {
		return labels[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
		}
		cell.setText(labels[position]);
		cell.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
		return cell;
	}
}
