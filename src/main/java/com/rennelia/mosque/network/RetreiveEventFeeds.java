/*
 * The RSS event feed at the irchad.feedURL system property, or at its default, is loaded into
 * EventFeeds.eventFeedList through Parser.parseEventFeedData, and a new EventFeedAdapter is then
 * set on the given ListView. onPreExecute shows a loading dialog on the UI thread. doInBackground
 * checks that a connection can be opened and then streams a 200 response straight into the XML
 * parser. onPostExecute dismisses the dialog and sets the adapter for any non-null result.
 */
package com.rennelia.mosque.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.rennelia.irchad.R;
import com.rennelia.mosque.uiadapter.EventFeedAdapter;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class RetreiveEventFeeds extends AsyncTask<String, Void, String> implements NetworkConstants{
	String dataString = null;
	private Activity context;
	private ListView list;
	private ArrayAdapter<String> adapterEvent;
	private ArrayAdapter<String> adapterHome;
	String url = System.getProperty("irchad.feedURL", "http://feeds.example/index.php?option=com_jevents&task=modlatest.rss&format=feed&type=rss&Itemid=54&modid=0");
	HttpClient httpClient;
	Dialog dialog;
	String Result;
	
	
	public RetreiveEventFeeds(Activity context,
			ListView list) {
		this.context = context;
		this.list = list;
	}

	/** The system calls this to perform work in a worker thread and delivers it the parameters given to AsyncTask.execute().*/
	protected String doInBackground(String... params) {
		Log.e("Error", url);
		try {
				httpClient = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),3000);
		
				// A failed check posts a toast and leaves dataString null, so onPostExecute sets
				// no adapter.
				if(!isConnectedToServer(url,3500)){
					
					context.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context, R.string.device_not_connected, Toast.LENGTH_LONG).show();
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
				}
			
			else{
				HttpGet request = new HttpGet(url);
				HttpResponse response = httpClient.execute(request);
	
				if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				InputStream dataInputStrm = response.getEntity().getContent();
				
				 DataInputStream dis = new DataInputStream(dataInputStrm);
				 // The parser reads the open response stream itself and prints its own errors, so
				 // a malformed feed still reaches the next line with the items read before the
				 // error.
				 Parser.parseEventFeedData(dis);
				 // dis was created just above and cannot be null, so every 200 response marks the
				 // result "complete".
				 if(dis!=null)
					 dataString = "complete";

				}
				Log.e("thread", "ended");
			}
			// Null here means either the connection check failed or the status was not 200.
			return dataString;
		} 
		catch (Exception e1) {
               e1.printStackTrace();
               // The empty string returned on an exception is not null, so onPostExecute still
               // builds the adapter over whatever EventFeeds.eventFeedList holds.
               return "";
		}
	
	}

	/**
	 * Uses a fixed 5000 ms connect timeout, and any exception, including a failed cast to
	 * HttpURLConnection, gives false.
	 */
	public boolean isConnectedToServer(String urlstr, int timeout) {
		try {
			URL url = new URL(urlstr);
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(5000);
			connection.connect();
			((HttpURLConnection) connection).disconnect();
			return true;
		} catch (Exception e) { // Handle your exceptions
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Runs on the UI thread after doInBackground(Params...).
	 * The specified result is the value returned by doInBackground(Params...).
	 * This method won't be invoked if the task was cancelled.*/
	protected void onPostExecute(String result) {
		
		
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		if(result!=null){
		
		// create and set adapter
		Log.e("result",result);
		// A fresh adapter is built on each successful run and replaces any adapter already on the
		// list.
		EventFeedAdapter adapter = new EventFeedAdapter(context, R.layout.event_feed_row);
		list.setAdapter(adapter);
		}
	}

	protected void onPreExecute() {
		// Called from the UI thread, this runs at once, so the dialog exists before the background
		// work begins.
		this.context.runOnUiThread(new Runnable() {
			public void run() {
				Log.e("keeps","running");
				dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(true);
				dialog.setContentView(R.layout.loadingdialog);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.show();
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						// Result is checked when the user cancels the loading dialog, and the
						// data_not_recieved toast appears while it is null.
						if(Result==null){
						Toast.makeText(context, R.string.data_not_recieved,
								Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}
}
