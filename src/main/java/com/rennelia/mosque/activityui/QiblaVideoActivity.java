/*
 * Applies a layout, then hands a fixed live-stream playlist address to any installed app that
 * handles video, through an ACTION_VIEW intent.
 */
package com.rennelia.mosque.activityui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.rennelia.irchad.R;
import com.rennelia.mosque.network.NetworkConstants;

public class QiblaVideoActivity extends Activity {
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.custom_bar_home);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(NetworkConstants.video_qibla), "video/*");
		startActivity(intent);
	}
}
