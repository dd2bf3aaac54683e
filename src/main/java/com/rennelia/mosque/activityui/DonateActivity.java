/*
 * Shows a page explaining donations and a menu of payment methods. onCreate styles the action bar
 * and loads a local HTML asset into a WebView, picking the French file when the device language is
 * "fr". Choosing a payment method in the menu starts DonateMethodDescriActivity with a "fileName"
 * extra; that activity turns the name into another asset page. Any other menu item, including the
 * up arrow, acts as the back button.
 */
package com.rennelia.mosque.activityui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.rennelia.irchad.R;

import java.lang.reflect.Field;
import java.util.Locale;

public class DonateActivity  extends Activity{
	/**
	 * Prefix for pages bundled in the app's assets folder; a file name is appended to it to form
	 * the URL.
	 */
	private String base = "file:///android_asset/";

	// Forces the overflow menu to show even on devices with a hardware menu key
	private void getOverflowMenu() {

		// Reflection reaches the private static sHasPermanentMenuKey flag; setting it to false
		// makes the framework treat the device as having no hardware menu key. Any failure, such
		// as the field not existing, is only printed and the activity carries on.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.whydonate);
		// Runs before the menu is created so the forced overflow button is in place when the menu
		// is inflated.
		this.getOverflowMenu();
		// action Bar settings
		getActionBar().setTitle(R.string.home);

		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.rgb(0xA4, 0xCA, 0xC7)));
		WebView web = (WebView) this.findViewById(R.id.donatewebview);
		web.setBackgroundColor(0xFF5B9B9A);

		// Only the language code is compared, so "fr" matches every French locale; for example
		// fr_CA loads whyDonatefr.html and everything else loads whyDonate.html.
		if (Locale.getDefault().getLanguage().equals("fr")) {
			web.loadUrl(this.base + "whyDonatefr.html");
			Log.e("language", Locale.getDefault().getLanguage());
		} else {
			web.loadUrl(this.base + "whyDonate.html");
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.donateactionbar, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// One intent serves every case; each branch only adds the "fileName" extra, which the
		// target activity appends to the asset path with ".html".
		Intent i = new Intent(this, DonateMethodDescriActivity.class);
		Log.e("language", Locale.getDefault().getLanguage());
		switch (item.getItemId()) {
		case R.id.paypal:
			if (Locale.getDefault().getLanguage().equals("fr"))
				i.putExtra("fileName", "paypalfr");
			else
				i.putExtra("fileName", "paypal");
			this.startActivity(i);
			return true;
		case R.id.banktransfer:
			if (Locale.getDefault().getLanguage().equals("fr"))
				i.putExtra("fileName", "bankTransferfr");
			else
				i.putExtra("fileName", "bankTransfer");
			this.startActivity(i);
			return true;
		case R.id.cheque:
			if (Locale.getDefault().getLanguage().equals("fr"))
				i.putExtra("fileName", "checkfr");
			else
				i.putExtra("fileName", "check");
			this.startActivity(i);
			return true;
		case R.id.cash:
			if (Locale.getDefault().getLanguage().equals("fr"))
				i.putExtra("fileName", "meetUsfr");
			else
				i.putExtra("fileName", "meetUs");

			this.startActivity(i);
			return true;
		// The home/up arrow has no case of its own, so it lands here and goes back like the back
		// button.
		default:
			super.onBackPressed();
			return true;
		}
	}
}
