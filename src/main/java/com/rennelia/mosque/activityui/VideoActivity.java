/*
 * Plays a video in a WebView after rewriting the watch-style address it receives in the "videoUrl"
 * extra into an embed address. A custom WebChromeClient supports full-screen playback. When the
 * page asks for full screen, the main layout is hidden and the player view is placed in a new
 * full-screen container. The back key and the action bar both leave full screen first, and only a
 * second press leaves the activity. mCustomViewContainer being non-null is the shared sign that
 * full screen is active.
 */
package com.rennelia.mosque.activityui;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.rennelia.irchad.R;

public class VideoActivity extends Activity {
	ActionBar actionbar;
	private RelativeLayout mContentView;
	/**
	 * These fields are set only while full screen is showing and cleared again in
	 * onHideCustomView.
	 */
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private FrameLayout mCustomViewContainer;
	private WebView wv;
	private String videoUrl;

	/**
	 * Builds an iframe snippet for the rewritten videoUrl with "?fs=0" appended. It depends on
	 * onCreate having set videoUrl first.
	 */
	public String getHTML() {
		String str = "<iframe class=\"youtube-player\" style=\"border: 0; width: 100%; height: 95%;"
				+ " padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" src=\""
				+ videoUrl + "?fs=0\" " + "frameborder=\"0\">\n" + "</iframe>\n";
		return str;
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.video);
		actionbar = this.getActionBar();
		actionbar.setTitle(R.string.media_gallery);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.rgb(164, 202, 199)));
		// The launching intent must carry a "videoUrl" extra. With no extras at all, getExtras
		// returns null and this line throws.
		videoUrl = this.getIntent().getExtras().getString("videoUrl");
		// The order of these steps matters. Removing "v=" first turns "watch?v=ID" into
		// "watch?ID". The longer player_embedded form must be replaced before plain "watch?", or
		// it would become "embed/feature=...".
		videoUrl = videoUrl.replace("v=", "");
		videoUrl = videoUrl.replace("watch?feature=player_embedded&",
				"embed/");
		videoUrl = videoUrl.replace("watch?", "embed/");
		Log.e("url", videoUrl);
		wv = (WebView) findViewById(R.id.videoView1);
		wv.getSettings().setJavaScriptEnabled(true);
		mWebChromeClient = new MyWebChromeClient();
		wv.setWebChromeClient(mWebChromeClient);
		wv.loadUrl(videoUrl);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link in this same WebView and returns true, so navigation never
				// leaves for an external browser.
				view.loadUrl(url);
				return true;
			}
		});

	}

	private MyWebChromeClient mWebChromeClient = null;

	@Override
	public void onBackPressed() {
		// When full screen is showing, back only leaves full screen.
		if (mCustomViewContainer != null) {
			mWebChromeClient.onHideCustomView();
			Log.e("here 1", "true 1");
		} else {
			// Blanks the page and drops the WebView reference before leaving. After this, wv is
			// null.
			wv.stopLoading();
			wv.loadUrl("");
			wv.reload();
			wv = null;
			Log.e("here 2", "true 2");
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// This item is handled without doing anything.
		case R.id.submit:

			break;
		default:
			if (mCustomViewContainer != null)
				mWebChromeClient.onHideCustomView();
			VideoActivity.this.onBackPressed();
			finish();
			break;
		}

		return true;
	}

	/**
	 * The container takes the whole window, so the full-screen player fills the screen.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

			actionbar.hide();
			// if a view already exists then immediately terminate the new one
			if (mCustomView != null) {
				callback.onCustomViewHidden();

				return;
			}

			mContentView = (RelativeLayout) findViewById(R.id.activity_main);
			mContentView.setVisibility(View.GONE);
			mCustomViewContainer = new FrameLayout(VideoActivity.this);
			mCustomViewContainer.setLayoutParams(LayoutParameters);
			mCustomViewContainer.setBackgroundDrawable(new ColorDrawable(Color
					.rgb(91, 158, 154)));
			view.setLayoutParams(LayoutParameters);
			mCustomViewContainer.addView(view);
			mCustomView = view;

			mCustomViewCallback = callback;
			mCustomViewContainer.setVisibility(View.VISIBLE);
			// The container replaces the whole content view. onHideCustomView later restores
			// mContentView.
			setContentView(mCustomViewContainer);
		}

		@Override
		public void onHideCustomView() {
			actionbar.show();
			// Nothing is showing, so only the action bar is restored.
			if (mCustomView == null) {

				Log.e("here 3", "true 3");
				return;
			}
			Log.e("here 5", "true 5");
			// Hide the custom view.
			mCustomView.setVisibility(View.GONE);
			// Remove the custom view from its container.
			mCustomViewContainer.removeView(mCustomView);
			mCustomView = null;
			mCustomViewContainer.setVisibility(View.GONE);
			// Clearing the container is what onBackPressed and the menu handler check to tell that
			// full screen has ended.
			mCustomViewContainer = null;
			mCustomViewCallback.onCustomViewHidden();
			// Show the content view.
			mContentView.setVisibility(View.VISIBLE);
			setContentView(mContentView);

		}

	}
}
