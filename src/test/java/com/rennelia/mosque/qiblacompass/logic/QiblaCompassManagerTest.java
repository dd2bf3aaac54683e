package com.rennelia.mosque.qiblacompass.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.hardware.Sensor;

import com.rennelia.mosque.activityui.QiblaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The rules the qibla compass (job 16) rests on: bearing to the Kaaba, heading, fetched changes. */
@RunWith(RobolectricTestRunner.class)
public class QiblaCompassManagerTest {
	private QiblaCompassManager manager;

	@Before
	public void setUp() {
		manager = new QiblaCompassManager(Robolectric.buildActivity(QiblaActivity.class).create().get());
	}

	@Test
	public void qiblaIsTheGreatCircleBearingToTheKaabaFetchedOnce() {
		assertNull(manager.fetchDeltaAngles().get("qibla"));
		assertEquals(119.2, bearingFrom(LocationEnum.MENU_PARIS), 0.5);
		assertEquals(266.6, bearingFrom(LocationEnum.MENU_INDIA), 0.5);
		assertEquals(58.5, bearingFrom(LocationEnum.MENU_NEW_YORK), 0.5);
		// The same place again is no change, and a fetched bearing is not handed out twice.
		manager.onLocationChanged(LocationEnum.MENU_NEW_YORK.getLocation());
		assertNull(manager.fetchDeltaAngles().get("qibla"));
	}

	@Test
	public void headingNeedsBothSensorsAndMovesByADegree() {
		sense(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.8f);
		assertNull(manager.fetchDeltaAngles().get("north"));
		heading(30);
		assertEquals(-30, manager.fetchDeltaAngles().get("north"), 0.1);
		assertNull(manager.fetchDeltaAngles().get("north"));
		heading(30.6);
		assertNull(manager.fetchDeltaAngles().get("north"));
		heading(31.2);
		assertEquals(-31.2, manager.fetchDeltaAngles().get("north"), 0.1);
		// Across north the change is measured the short way round: 359.8 is 0.7 degrees from 0.5.
		heading(0.5);
		assertEquals(-0.5, manager.fetchDeltaAngles().get("north"), 0.1);
		heading(359.8);
		assertNull(manager.fetchDeltaAngles().get("north"));
	}

	private double bearingFrom(LocationEnum place) {
		manager.onLocationChanged(place.getLocation());
		return manager.fetchDeltaAngles().get("qibla");
	}

	/** Flat phone whose top points the given degrees east of magnetic north. */
	private void heading(double degrees) {
		double h = Math.toRadians(degrees);
		sense(Sensor.TYPE_MAGNETIC_FIELD, (float) (-20 * Math.sin(h)), (float) (20 * Math.cos(h)), -40f);
	}

	private void sense(int type, float x, float y, float z) {
		manager.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type))
				.setValues(new float[] { x, y, z }).build());
	}
}
