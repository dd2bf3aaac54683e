/*
 * A JSON object is sent as the body of a POST to baseURL plus postModule, with a Basic
 * Authorization header, on a worker thread. The object comes from the constructor and is
 * serialised with toString when the task runs; the execute arguments are not read. doInBackground
 * returns "success" when the status is below 400. It returns null for a 500, after logging the
 * error body, and also for any other status of 400 or more and for any exception.
 */
package com.rennelia.mosque.network;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class PostData extends AsyncTask<String, Void, String> implements NetworkConstants{
	
	JSONObject mObject;
	
	public PostData( JSONObject jObject) {
		
		this.mObject = jObject;
	}

	@Override
	protected String doInBackground(String... arg0) {
		
		try {
    		
            //connect
            String url2 = baseURL+postModule;
            URL url = new URL(url2);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection(); 
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            urlConnection.setDoOutput(true);
            String credentials = "USERNAME:PASSWORD";
            // NO_WRAP keeps the Base64 text on one line, since a line break inside the value would
            // split the Authorization header.
            String basicAuth = "Basic " +  Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP); 
            urlConnection.setRequestProperty ("Authorization", basicAuth);
            urlConnection.connect();

            //write
            DataOutputStream printout = new DataOutputStream(urlConnection.getOutputStream ());
            Log.e("response",mObject.toString());
            printout.writeBytes(mObject.toString());
            printout.flush ();
            printout.close ();

            //response
            int httpResult = urlConnection.getResponseCode();
            Log.e("response",urlConnection.getResponseMessage()+"\n"+httpResult);
            StringBuilder sb = new StringBuilder();
            // The error stream is read because getInputStream throws for an error status. This
            // branch returns before the disconnect below.
            if (urlConnection.getResponseCode() == 500) {
            	InputStream i = urlConnection.getErrorStream();
                InputStreamReader is = new InputStreamReader(i); 
                BufferedReader br = new BufferedReader(is);
                String read = br.readLine(); 
                while(read != null) {  
                    sb.append(read+"\n");  
                    read = br.readLine(); 
                }
                Log.w("data", sb.toString());
                br.close();
        		return null;
            }  
            urlConnection.disconnect();
            // Example: a 404 gives null, while a 201 or 204 falls through to "success".
            if (httpResult >= HttpURLConnection.HTTP_BAD_REQUEST)
            	return null;

            
        	} catch (Exception e) {  
                Log.e("Error", "" + e.getMessage());  
                e.printStackTrace();
                return null;
            }  
		
		return "success";
	}

}
