/*
 * Shows the app link (spread_msg_app_link) as a QR code, so another phone can scan it. The code is
 * drawn black on white into a bitmap, one square of pixels for each module.
 */
package com.rennelia.mosque.activityui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rennelia.irchad.R;

/**
 * Encodes the link into a SIZE by SIZE BitMatrix, copies it row by row into an int array of
 * colours and wraps that in a bitmap shown by an ImageView built in code, with no layout file.
 */
public class QrCodeActivity extends Activity {
	private static final int SIZE = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setTitle(R.string.home);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(164, 202, 199)));
		ImageView qrImage = new ImageView(this);
		qrImage.setBackgroundColor(Color.WHITE);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(getString(R.string.spread_msg_app_link),
					BarcodeFormat.QR_CODE, SIZE, SIZE);
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					// Row-major index: pixel (x=3, y=2) goes to 2 * 400 + 3 = 803; a set matrix
					// bit is drawn black.
					pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			qrImage.setImageBitmap(Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888));
		} catch (WriterException e) {
			// On failure only the message is logged; the view keeps its white background and no
			// bitmap.
			Log.e("qrcode", e.getMessage());
		}
		// Runs on both paths, so the screen opens even when encoding failed.
		setContentView(qrImage);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onBackPressed();
		return true;
	}
}
