/*
 * Gets the image list from the server (baseURL + serverAppName + imageModule) in the background,
 * fills Parser.imageItems through parseImageData and returns the text it got, empty when it got
 * nothing. ImageGridActivity starts it and shows the grid when it ends.
 */
package com.rennelia.mosque.network;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.rennelia.irchad.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class RetreiveImageData extends AsyncTask<String, Void, String> implements NetworkConstants {
	private Activity context;
	String url = baseURL + serverAppName + imageModule;

	public RetreiveImageData(Activity context) {
		this.context = context;
	}

	protected String doInBackground(String... params) {
		String dataString = download(url);
		if (dataString.length() == 0) {
			context.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, R.string.device_not_connected, Toast.LENGTH_LONG).show();
				}
			});
		} else {
			new Parser().parseImageData(dataString);
		}
		return dataString;
	}

	/**
	 * Reads the whole answer of a GET on the url, or returns "" when the server can't be reached
	 * or doesn't answer 200.
	 */
	public static String download(String url) {
		Log.e("download", url);
		StringBuilder sb = new StringBuilder();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String read = br.readLine();
				while (read != null) {
					sb.append(read + "\n");
					read = br.readLine();
				}
				br.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
