/*
 * Listens to the location provider and to the accelerometer and magnetic field sensors for
 * QiblaActivity. From the two sensors it works out the device heading, and from each location the
 * Qibla bearing, the initial great-circle bearing to the Kaaba. The activity's Timer thread takes
 * them through fetchDeltaAngles, while sensor and location updates arrive on the main thread, so
 * both sides hold ConcurrencyUtil.directionChangedLock.
 */
package com.rennelia.mosque.qiblacompass.logic;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.rennelia.mosque.activityui.QiblaActivity;

import java.util.HashMap;
import java.util.Map;

public class QiblaCompassManager implements LocationListener,
		SensorEventListener, ConstantUtilInterface {

	private final QiblaActivity activity;

	/** Last readings of each sensor, null until the sensor has sent one. */
	private float[] gravity = null;
	private float[] geomagnetic = null;
	private final float[] rotationMatrix = new float[9];
	private final float[] orientation = new float[3];
	private boolean faceDown = false;

	/** Latest heading in degrees (0 to 360), null before both sensors have reported. */
	private Double heading = null;
	/** Heading handed out by the last fetch that returned one. */
	private Double fetchedHeading = null;
	/** Latest Qibla bearing in degrees from north (0 to 360), null before any location. */
	private Double qiblaBearing = null;
	/** Bearing handed out by the last fetch that returned one. */
	private Double fetchedQiblaBearing = null;

	public QiblaCompassManager(QiblaActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns the changes since the last call. "north" is the compass image's rotation, the
	 * negative of the heading, and is null unless the heading moved at least
	 * HEADING_CHANGE_THRESHOLD degrees from the last one returned. "qibla" is the Qibla bearing
	 * from north and is null unless it differs at all from the last one returned.
	 */
	public Map<String, Double> fetchDeltaAngles() {
		Map<String, Double> deltas = new HashMap<String, Double>();
		ConcurrencyUtil.directionChangedLock.writeLock().lock();
		try {
			Double north = null;
			if (isHeadingChanged()) {
				fetchedHeading = heading;
				north = 0.0 - heading;
			}
			Double qibla = null;
			if (isQiblaChanged()) {
				fetchedQiblaBearing = qiblaBearing;
				qibla = qiblaBearing;
			}
			deltas.put(DELTA_KEY_NORTH, north);
			deltas.put(DELTA_KEY_QIBLA, qibla);
		} finally {
			ConcurrencyUtil.directionChangedLock.writeLock().unlock();
		}
		return deltas;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location == null)
			return;
		double bearing = getQiblaBearing(location.getLatitude(),
				location.getLongitude());
		boolean changed;
		ConcurrencyUtil.directionChangedLock.writeLock().lock();
		try {
			qiblaBearing = bearing;
			changed = isQiblaChanged();
		} finally {
			ConcurrencyUtil.directionChangedLock.writeLock().unlock();
		}
		Log.e("namaz", "new location " + location.getLatitude() + ", "
				+ location.getLongitude() + " qibla bearing: " + bearing);
		activity.onNewLocationFromGPS(location);
		if (changed)
			activity.signalForAngleChange();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int type = event.sensor.getType();
		if (type == Sensor.TYPE_ACCELEROMETER) {
			gravity = event.values.clone();
			checkScreenSide(gravity[2]);
		} else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
			geomagnetic = event.values.clone();
		} else {
			return;
		}
		if (gravity == null || geomagnetic == null)
			return;
		// False when the readings cannot give an orientation, e.g. in free fall.
		if (!SensorManager.getRotationMatrix(rotationMatrix, null, gravity,
				geomagnetic))
			return;
		SensorManager.getOrientation(rotationMatrix, orientation);
		double azimuth = Math.toDegrees(orientation[0]);
		azimuth = ((azimuth % 360) + 360) % 360;
		boolean changed;
		ConcurrencyUtil.directionChangedLock.writeLock().lock();
		try {
			heading = azimuth;
			changed = isHeadingChanged();
		} finally {
			ConcurrencyUtil.directionChangedLock.writeLock().unlock();
		}
		if (changed)
			activity.signalForAngleChange();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/** Tells the activity when the phone turns face down or back up, only on the change. */
	private void checkScreenSide(float z) {
		if (!faceDown && z < SCREEN_DOWN_Z_THRESHOLD) {
			faceDown = true;
			activity.onScreenDown();
		} else if (faceDown && z > SCREEN_UP_Z_THRESHOLD) {
			faceDown = false;
			activity.onScreenUp();
		}
	}

	/** Call with the lock held. */
	private boolean isHeadingChanged() {
		if (heading == null)
			return false;
		if (fetchedHeading == null)
			return true;
		double diff = Math.abs(heading - fetchedHeading) % 360;
		if (diff > 180)
			diff = 360 - diff;
		return diff >= HEADING_CHANGE_THRESHOLD;
	}

	/** Call with the lock held. */
	private boolean isQiblaChanged() {
		return qiblaBearing != null && !qiblaBearing.equals(fetchedQiblaBearing);
	}

	/**
	 * Initial great-circle bearing from the given place to the Kaaba, in degrees clockwise from
	 * north, 0 to 360.
	 */
	private double getQiblaBearing(double latitude, double longitude) {
		double lat1 = Math.toRadians(latitude);
		double lat2 = Math.toRadians(KAABA_LATITUDE);
		double deltaLon = Math.toRadians(KAABA_LONGITUDE - longitude);
		double y = Math.sin(deltaLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
				* Math.cos(lat2) * Math.cos(deltaLon);
		double bearing = Math.toDegrees(Math.atan2(y, x));
		return ((bearing % 360) + 360) % 360;
	}
}
