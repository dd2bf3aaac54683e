// A stand-in for Google Maps' GoogleMap (com.google.android.gms:play-services-maps), written here
// because no registry serves that library. Nothing is rendered: the map keeps its camera and what
// is drawn on it, and getters let a test read them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
	private boolean myLocationEnabled;
	private LatLng cameraTarget;
	private float cameraZoom;
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			cameraTarget = update.target;
		}
		if (update.zoom != null) {
			cameraZoom = update.zoom;
		}
	}

	// No animation here: the camera takes its end position at once.
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	// Removes lines and markers; the camera stays where it is.
	public void clear() {
		polylines.clear();
		markers.clear();
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	// Null until the camera has been given a target.
	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public float getCameraZoom() {
		return cameraZoom;
	}

	public List<PolylineOptions> getPolylines() {
		return Collections.unmodifiableList(new ArrayList<PolylineOptions>(polylines));
	}

	public List<MarkerOptions> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<MarkerOptions>(markers));
	}
}
