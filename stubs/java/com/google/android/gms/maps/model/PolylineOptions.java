// A stand-in for Google Maps' PolylineOptions (com.google.android.gms:play-services-maps), written
// here because no registry serves that library. It records the points, width and colour of a line.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PolylineOptions {
	private final List<LatLng> points = new ArrayList<LatLng>();
	private float width = 10f;
	private int color = 0xff000000;

	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions add(LatLng... points) {
		Collections.addAll(this.points, points);
		return this;
	}

	public List<LatLng> getPoints() {
		return Collections.unmodifiableList(points);
	}

	public float getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}
}
