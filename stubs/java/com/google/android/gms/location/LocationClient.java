// A stand-in for Google Play services' LocationClient (com.google.android.gms:play-services),
// written here because no registry serves that library. It connects on the main looper and
// answers locations from the device's own LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient {
	private final Context context;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected;
	private boolean connecting;
	private final Runnable finishConnect = new Runnable() {
		@Override
		public void run() {
			connecting = false;
			connected = true;
			callbacks.onConnected(null);
		}
	};

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		this.context = context;
		this.callbacks = callbacks;
	}

	// Returns at once; the connection completes on the main looper, which then calls onConnected.
	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		handler.post(finishConnect);
	}

	public boolean isConnected() {
		return connected;
	}

	// The last known GPS fix, else the last network fix, else null.
	public Location getLastLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		try {
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			return location;
		} catch (SecurityException e) {
			return null;
		}
	}

	// Drops a pending connect and marks the client disconnected.
	public void disconnect() {
		handler.removeCallbacks(finishConnect);
		connecting = false;
		connected = false;
	}
}
