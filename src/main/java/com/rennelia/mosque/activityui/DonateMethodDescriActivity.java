/*
 * Shows the details of one donation method as a local HTML page. The caller passes an asset file
 * name without extension in the "fileName" extra; onCreate builds the asset URL from it and loads
 * it into a WebView. The menu's submit item is consumed without action, and every other item goes
 * back.
 */
package com.rennelia.mosque.activityui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.rennelia.irchad.R;

public class DonateMethodDescriActivity extends Activity {
	private String assetsBase = "file:///android_asset/";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.whydonate);
		Bundle extra = getIntent().getExtras();
		// Requires extras carrying "fileName"; with no extras at all, getString is called on null
		// and onCreate throws.
		String donationMethod = extra.getString("fileName");
		getActionBar().setTitle(R.string.donation);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.rgb(0xA4, 0xCA, 0xC7)));
		WebView web = (WebView) this.findViewById(R.id.donatewebview);
		web.setBackgroundColor(0x5B9B9A);
		web.loadUrl(this.assetsBase + donationMethod + ".html");

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Consumed without any action; falls through to return true.
		case R.id.submit:

			break;

		default:
			super.onBackPressed();
			return true;
		}
		return true;
	}
}
