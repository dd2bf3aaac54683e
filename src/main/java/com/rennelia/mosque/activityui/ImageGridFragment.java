/*
 * The image gallery: a grid of the pictures in Images.imageThumbUrls, each loaded with
 * DownloadImageTask. Tapping one shows Images.imageUrls at that position large in expanded_image;
 * a tap on it, or back, closes it again.
 */
package com.rennelia.mosque.activityui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.rennelia.irchad.R;
import com.rennelia.mosque.Images;
import com.rennelia.mosque.network.DownloadImageTask;

/**
 * Builds one layout holding both the grid and the hidden full-size view, and keeps that view in
 * the expandedImage field, so the grid's click handler, the tap handler and the back-key handler
 * all act on the same view. ImageAdapter caches a cell per thumbnail, and a tap loads the image at
 * the same index from Images.imageUrls, so both arrays are read by position.
 */
public class ImageGridFragment extends Fragment {
	private ImageView expandedImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_grid, container, false);
		GridView grid = (GridView) view.findViewById(R.id.gridView);
		expandedImage = (ImageView) view.findViewById(R.id.expanded_image);
		grid.setAdapter(new ImageAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Clears the previous picture so it does not show while the new one downloads.
				expandedImage.setImageDrawable(null);
				expandedImage.setVisibility(View.VISIBLE);
				// The view must be focusable and hold focus for its key listener to receive the
				// back key.
				expandedImage.setFocusableInTouchMode(true);
				expandedImage.requestFocus();
				new DownloadImageTask(expandedImage, getActivity()).execute(Images.imageUrls[position]);
			}
		});
		expandedImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				expandedImage.setVisibility(View.GONE);
			}
		});
		expandedImage.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any other key, or back while the view is hidden, returns false so the activity
				// handles it as usual.
				if (keyCode != KeyEvent.KEYCODE_BACK || expandedImage.getVisibility() != View.VISIBLE)
					return false;
				// Both the down and up events of back are consumed, but the view hides only on the
				// up event, so one press (DOWN then UP) closes it once.
				if (event.getAction() == KeyEvent.ACTION_UP)
					expandedImage.setVisibility(View.GONE);
				return true;
			}
		});
		return view;
	}

	private class ImageAdapter extends BaseAdapter {
		// One cell per picture, so that each is downloaded once however often the grid asks for it
		private ImageView[] cells = new ImageView[Images.imageThumbUrls.length];

		public int getCount() {
			return Images.imageThumbUrls.length;
		}

		public Object getItem(int position) {
			return Images.imageThumbUrls[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (cells[position] == null) {
				cells[position] = new ImageView(getActivity());
				cells[position].setScaleType(ImageView.ScaleType.CENTER_CROP);
				new DownloadImageTask(cells[position], getActivity()).execute(Images.imageThumbUrls[position]);
			}
			return cells[position];
		}
	}
}
