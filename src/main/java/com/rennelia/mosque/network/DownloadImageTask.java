package com.rennelia.mosque.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rennelia.irchad.R;

import java.io.InputStream;
import java.net.URL;

//AsyncTask-thread class to load images from a url to bitmap.
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	WindowManager wm;
	Point size;
	ImageView bmImage;

	public DownloadImageTask(ImageView bmImage, Context context) {
		this.wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		size = new Point();
		size.x = display.getWidth(); // deprecated
		size.y = display.getHeight(); // deprecated
		this.bmImage = bmImage;
	}

	protected Bitmap doInBackground(String... urls) {
		String urldisplay = urls[0];
		Bitmap bitmap = null;
		try {
			InputStream in = new URL(urldisplay).openStream();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Only reads the image bounds, so no bitmap is returned here
			Bitmap temp = BitmapFactory.decodeStream(in, null, options);
			if (temp != null) {
				Log.e("image", "" + size.y);
			}
			if (bmImage.getId() == R.id.detail_image)
				options.inSampleSize = calculateInSampleSize(options, size.x / 4,
						size.y / 3);
			if (bmImage.getId() == R.id.eventImage)
				options.inSampleSize = calculateInSampleSize(options, 40, 60);
			Log.e("image", "" + options.inSampleSize);
			options.inJustDecodeBounds = false;
			in.close();
			in = new URL(urldisplay).openStream();
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (Exception e) {
			Log.e("Error", "" + e.getMessage());
			e.printStackTrace();
		}
		return bitmap;
	}

	protected void onPostExecute(Bitmap result) {
		if (result == null) {
			Log.e("hdcde", "no");
		}
		if (result != null) {
			Log.e("here", "no");
			Bitmap bp = result;
			// Scale down all images except the expanded and detail ones
			if (bmImage.getId() != R.id.expanded_image
					&& bmImage.getId() != R.id.detail_image)
				bp = Bitmap.createScaledBitmap(result, 165, 200, true);
			bmImage.setImageBitmap(bp);
			System.gc();
		}
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Half of the raw height and width
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}
}
