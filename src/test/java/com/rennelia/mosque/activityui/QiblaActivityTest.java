/*
 * Drives QiblaActivity with shadow accelerometer, magnetometer and location events. It checks the
 * compass and arrow rotations, the location text, which of the compass and notice layouts is
 * visible, default locations set through preferences, and the compass Timer thread across pause
 * and resume. Each test gets a new activity from setUp, which also clears the static animation
 * count; leaveScreen pauses, stops and destroys it. feedLocation and feedHeading each push events
 * and idle the main looper. waitForRotations repeats feeding and idling until the end angles, read
 * by reflection from the running RotateAnimations, reach their targets.
 */
package com.rennelia.mosque.activityui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.rennelia.irchad.R;
import com.rennelia.mosque.qiblacompass.logic.ConcurrencyUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Job 16: the qibla compass turns with the heading, points to Mecca and shows the location. */
@RunWith(RobolectricTestRunner.class)
public class QiblaActivityTest {
	/**
	 * New shadow sensors for each test; they are added to the SensorManager before the activity is
	 * built, so they exist when it starts.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
	private ActivityController<QiblaActivity> controller;
	private QiblaActivity activity;

	@Before
	public void setUp() {
		// The animation count is static: an earlier test's unfinished rotation must not block this one.
		ConcurrencyUtil.setToZero();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(magnetometer);
		controller = Robolectric.buildActivity(QiblaActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void leaveScreen() {
		// Tears down whichever controller the test left; tests that rebuild or pause the activity
		// leave it resumed for this.
		controller.pause().stop().destroy();
	}

	@Test
	public void arrowsFollowHeadingAndPointToMecca() {
		feedLocation(48.8566, 2.3522);
		// Heading 30 should turn the compass image to -30 and the arrow to 119.16 - 30 = 89.16.
		waitForRotations(30.0, -30 + 119.16);
		// The expected text truncates minutes: 0.8566 × 60 = 51.4 gives 51', and 0.3522 × 60 =
		// 21.1 gives 21'.
		assertEquals("48° 51' N  2° 21' E", text(R.id.location_text_line2));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.arrowImage).getVisibility());
	}

	@Test
	public void locationTextWestAndSouth() {
		feedLocation(40.7128, -74.0060);
		// 0.7128 × 60 = 42.77 gives 42', and -74.0060 gives 74° 0' W, its sign becoming the letter
		// W.
		assertEquals("40° 42' N  74° 0' W", text(R.id.location_text_line2));
		// the screen asks for a fix every 30 s at most
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		// A latitude of -0.5 gives 0° with 0.5 × 60 = 30', marked S instead of taking a minus
		// sign.
		feedLocation(-0.5, 0.5);
		assertEquals("0° 30' S  0° 30' E", text(R.id.location_text_line2));
	}

	@Test
	public void compassHiddenWithoutLocationAndWhileFaceDown() {
		assertEquals(activity.getString(R.string.no_location_yet), text(R.id.noLocationText));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.qiblaLayout).getVisibility());
		feedLocation(48.8566, 2.3522);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.qiblaLayout).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.noLocationLayout).getVisibility());

		// A z of -9.8 puts gravity toward the screen's back, so the phone lies face down; the
		// notice layout then shows screen_down_text and the arrow hides.
		feedHeading(-9.8f, 30);
		assertEquals(activity.getString(R.string.screen_down_text), text(R.id.noLocationText));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.noLocationLayout).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.arrowImage).getVisibility());
		// Between the two thresholds the phone still counts as face down.
		feedHeading(-4f, 30);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.arrowImage).getVisibility());

		// Face up again, the arrow returns and the earlier location text is still shown.
		feedHeading(9.8f, 30);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.arrowImage).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.noLocationLayout).getVisibility());
		assertEquals("48° 51' N  2° 21' E", text(R.id.location_text_line2));
	}

	@Test
	public void chosenDefaultLocationIsUsed() {
		// With a default location stored under state_location_pref_key, the screen uses it with no
		// GPS fix: the toast names it and the line shows default_location_text with an empty
		// argument. No heading is fed, so only the arrow's end angle is checked.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString(activity.getString(R.string.state_location_pref_key), "6").commit();
		waitForRotations(null, 266.6);
		assertEquals("Using default location\nNew Delhi", ShadowToast.getTextOfLatestToast());
		assertEquals(String.format(activity.getString(R.string.default_location_text), ""), text(R.id.location_text_line2));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.arrowImage).getVisibility());
	}

	@Test
	public void gpsTurnedOffUsesTheDefaultLocationNowAndWhenOpenedAgain() {
		// Setting gps_pref_key to "false" switches to the default location at once; the stored
		// preference still holds for a new activity, where a fed GPS fix leaves the default text
		// in place.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString(activity.getString(R.string.gps_pref_key), "false").commit();
		String byDefault = String.format(activity.getString(R.string.default_location_text), "");
		assertEquals(byDefault, text(R.id.location_text_line2));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.arrowImage).getVisibility());
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(QiblaActivity.class).setup();
		activity = controller.get();
		feedLocation(48.8566, 2.3522);
		assertEquals(byDefault, text(R.id.location_text_line2));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.arrowImage).getVisibility());
	}

	@Test
	public void pauseStopsTheCompassTimerAndResumeStartsIt() throws Exception {
		controller.pause();
		// Thread snapshots taken before and after resume isolate the one Timer thread that resume
		// starts; timers() relies on java.util.Timer naming its threads "Timer-" plus a number.
		Set<Thread> before = timers();
		controller.resume();
		Set<Thread> started = timers();
		started.removeAll(before);
		assertEquals(1, started.size());
		Thread timer = started.iterator().next();
		controller.pause();
		// join waits up to 2 s for that thread to end after the pause.
		timer.join(2000);
		assertFalse(timer.isAlive());
		// Resuming again leaves the activity in the resumed state that leaveScreen's
		// pause().stop().destroy() starts from.
		controller.resume();
	}

	private static Set<Thread> timers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
	}

	private void feedLocation(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// simulateLocation delivers the fix to registered listeners, with wall-clock and
		// elapsed-realtime stamps set to now.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Phone lying with screen z gravity, its top pointing heading degrees east of magnetic north. */
	private void feedHeading(float z, double heading) {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// The magnetic field values are (-20 sin h, 20 cos h, -40); a heading of 30 gives (-10,
		// 17.32, -40), and the accelerometer event carries only z.
		double h = Math.toRadians(heading);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 0f, 0f, z }).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
				.setValues(new float[] { (float) (-20 * Math.sin(h)), (float) (20 * Math.cos(h)), -40f }).build());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the compass Timer's posts and the animations until both images rotate to the angles,
	 * the phone reporting its heading (if not null) all along, as a real one does.
	 */
	private void waitForRotations(Double heading, double arrow) {
		// The compass image turns opposite to the heading, so its target is -heading; with a null
		// heading the target stays null, which endsAt accepts.
		Double compass = heading == null ? null : -heading;
		// The loop runs for at most 5 s of wall time. Each round feeds the heading again, advances
		// the main looper 50 ms for Timer posts and animation frames, and sleeps 20 ms so the
		// Timer thread can post.
		long end = System.currentTimeMillis() + 5000;
		while (!(endsAt(R.id.compassImage, compass) && endsAt(R.id.arrowImage, arrow)) && System.currentTimeMillis() < end) {
			if (heading != null)
				feedHeading(9.8f, heading);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("compass rotation " + endAngle(R.id.compassImage), endsAt(R.id.compassImage, compass));
		assertTrue("arrow rotation " + endAngle(R.id.arrowImage), endsAt(R.id.arrowImage, arrow));
	}

	private boolean endsAt(int id, Double degrees) {
		Float angle = endAngle(id);
		// A null target always matches, and it is checked before the angle, so a view with no
		// rotation still passes.
		if (degrees == null)
			return true;
		if (angle == null)
			return false;
		// Angles are compared modulo 360, the shorter way round: -1 against 359 gives 360 % 360 =
		// 0, a match; 0.2 against 359.9 gives 359.7, and 360 - 359.7 = 0.3, which is under 0.5.
		double diff = Math.abs(angle - degrees) % 360;
		return Math.min(diff, 360 - diff) < 0.5;
	}

	private Float endAngle(int id) {
		Animation animation = activity.findViewById(id).getAnimation();
		// No animation, or an animation that is not a rotation, yields null, which endsAt treats
		// as not there yet.
		if (!(animation instanceof RotateAnimation))
			return null;
		try {
			// The end angle is read by reflection from RotateAnimation's private mToDegrees field;
			// a failure to find or read the field becomes an AssertionError.
			Field to = RotateAnimation.class.getDeclaredField("mToDegrees");
			to.setAccessible(true);
			return to.getFloat(animation);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
