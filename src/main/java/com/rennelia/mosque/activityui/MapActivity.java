/*
 * Shows a map with a red line from the device's location to a marker titled Mecca at 21.4167,
 * 39.8167. onCreate draws it at once from the last known location, or from fixed coordinates if
 * there is none yet. onConnected then redraws everything from a fresh location, if there is one,
 * once LocationClient has connected. The client connects in onCreate and onStart and disconnects
 * in onStop. Connection failures go to Google Play services for resolution when it offers one.
 */
package com.rennelia.mosque.activityui;

import android.app.Activity;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.rennelia.irchad.R;
import com.rennelia.mosque.location.Locationclass;

public class MapActivity extends Activity implements
GooglePlayServicesClient.ConnectionCallbacks,
GooglePlayServicesClient.OnConnectionFailedListener {

	// Declare a variable for the client
	LocationClient mLocationClient;
	/**
	 * Request code returned with the result of the resolution activity started in
	 * onConnectionFailed.
	 */
	private final static int
	CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	// Declare a variable for the Google Map
	GoogleMap mMap;
	Location loc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 setContentView(R.layout.map_in_qibla);
	 getActionBar().setTitle(R.string.qibla);
	    	getActionBar().setDisplayShowHomeEnabled(false);
	    	getActionBar().setDisplayHomeAsUpEnabled(true);
	  getActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(164, 202, 199)));
	  // Get a handle to the Map Fragment
	  mMap = ((MapFragment) getFragmentManager()
	                      .findFragmentById(R.id.map)).getMap();
	  mMap.setMyLocationEnabled(true);
	  loc=null;
	  mLocationClient= new LocationClient(this, this, this);
	  mLocationClient.connect();
	  // connect() returns before the connection completes, so this check normally fails here. The
	  // fallback coordinates below are then used until onConnected runs.
	  if(mLocationClient.isConnected()) {
		  loc= mLocationClient.getLastLocation();
	  }
	  if(loc==null) {
		loc = new Location(LocationManager.NETWORK_PROVIDER);
			 loc.setLatitude(48.8742);
			 loc.setLongitude(2.347);
			}
	  CameraUpdate center= CameraUpdateFactory.newLatLng(new LatLng(loc.getLatitude(),loc.getLongitude()));
	  // The camera jumps to the location, then animates to zoom level 10.
	  CameraUpdate zoom=CameraUpdateFactory.zoomTo(10);
      mMap.moveCamera(center);
      mMap.animateCamera(zoom);
     

	  mMap.addPolyline(new PolylineOptions().
			    width(5)
			    .color(Color.RED)
			    .add(new LatLng(loc.getLatitude(), loc.getLongitude()),
			    		new LatLng(21.4167,39.8167)));
	  mMap.addMarker(new MarkerOptions().position(new LatLng(21.4167,39.8167)).title("Mecca"));
	  
	}
	@Override
	public void onConnected(Bundle dataBundle) {
		if(mLocationClient.isConnected()) {
			 loc= mLocationClient.getLastLocation();
		}
		// With no last location from the client, this falls back to Locationclass rather than the
		// fixed coordinates used in onCreate; without any fix the line drawn in onCreate stays.
		if(loc==null) {
		Locationclass location = new Locationclass();
		loc=location.getlocation(this);
		}
		if(loc==null)
			return;

		  CameraUpdate center= CameraUpdateFactory.newLatLng(new LatLng(loc.getLatitude(),loc.getLongitude()));
		  CameraUpdate zoom=CameraUpdateFactory.zoomTo(10);
	      mMap.moveCamera(center);
	      mMap.animateCamera(zoom);
	      // Removes the line and marker drawn earlier so only one of each remains. Clearing
	      // overlays does not undo the camera move just made.
	      mMap.clear();
	  mMap.addPolyline(new PolylineOptions().
			    width(5)
			    .color(Color.RED)
			    .add(new LatLng(loc.getLatitude(), loc.getLongitude()),
			    		new LatLng(21.4167,39.8167)));
	  mMap.addMarker(new MarkerOptions().position(new LatLng(21.4167,39.8167)).title("Mecca"));
	}
	@Override
	public void onDisconnected() {
	 Toast.makeText(this, "Disconnected. Please re-connect.",
	                 Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	/*
	 * Google Play services can resolve some errors it detects.
	 * If the error has a resolution, try sending an Intent to
	 * start a Google Play services activity that can resolve
	 * error.
	 */
	 if (connectionResult.hasResolution()) {
	 // startResolutionForResult throws SendIntentException when the resolution's pending intent
	 // has been canceled. The error is only printed.
	 try {
	 // Start an Activity that tries to resolve the error
	 connectionResult.startResolutionForResult(
	                 this,
	                 CONNECTION_FAILURE_RESOLUTION_REQUEST);
	/*
	 * Thrown if Google Play services canceled the original
	 * PendingIntent
	 */
	 } catch (IntentSender.SendIntentException e) {
	 // Log the error
	 e.printStackTrace();
	 }
	 }
	}
	@Override
	protected void onStart() {
	 super.onStart();
	 mLocationClient.connect();
	}
	@Override
	protected void onStop() {
	 /*
	 * Disconnect the client.
	 */
	 mLocationClient.disconnect();
	 // The disconnect runs before super.onStop, pairing with the connect in onStart. onConnected
	 // therefore fires again after each restart.
	 super.onStop();
	}
	 
	}
