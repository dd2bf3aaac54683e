// A stand-in for Google Play services' GooglePlayServicesClient callback interfaces
// (com.google.android.gms:play-services), written here because no registry serves that library.
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {
	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
