// A stand-in for Google Maps' CameraUpdate (com.google.android.gms:play-services-maps), written
// here because no registry serves that library. It holds a target, a zoom, or both (null = keep).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;
	final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
