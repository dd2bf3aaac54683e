/*
 * Checks three things on the map and video screens. The qibla screen's R.id.qibla_video menu item
 * opens MapActivity, whose map holds exactly one red line ending at Mecca and a single Mecca
 * marker. The line starts at a built-in point until the activity has started and resumed, and then
 * starts at the device's last GPS fix. QiblaVideoActivity hands a live stream URL to another app
 * through ACTION_VIEW.
 */
package com.rennelia.mosque.activityui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.rennelia.irchad.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 17 (map with the line to Mecca, from the qibla menu) and 18 (live Kaaba video). */
@RunWith(RobolectricTestRunner.class)
public class MapAndVideoTest {
	/**
	 * End point of every expected line and position of the single expected marker.
	 */
	private static final LatLng MECCA = new LatLng(21.4167, 39.8167);

	@Test
	public void qiblaMenuOpensMapWithLineFromHereToMecca() {
		QiblaActivity qibla = Robolectric.buildActivity(QiblaActivity.class).setup().get();
		shadowOf(qibla).clickMenuItem(R.id.qibla_video);
		Intent intent = shadowOf(qibla).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());

		ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, intent);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.8924);
		here.setLongitude(2.2071);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// The GPS fix is registered before create, yet right after create the line still starts at
		// the default point 48.8742, 2.347; only after start, resume and a looper idle does it
		// start at the fix.
		MapActivity map = controller.create().get();
		GoogleMap googleMap = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
		assertLineToMecca(googleMap, new LatLng(48.8742, 2.347));

		controller.start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertLineToMecca(googleMap, new LatLng(48.8924, 2.2071));
		// Moving the start point must leave one marker, titled "Mecca" and placed at MECCA.
		assertEquals(1, googleMap.getMarkers().size());
		assertEquals("Mecca", googleMap.getMarkers().get(0).getTitle());
		assertEquals(MECCA, googleMap.getMarkers().get(0).getPosition());
	}

	@Test
	public void mapWithoutAnyFixKeepsTheLineFromItsDefaultPlace() {
		// No provider is enabled and no fix is set, so after full setup and an idle the line keeps
		// the default start.
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertLineToMecca(((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap(), new LatLng(48.8742, 2.347));
	}

	@Test
	public void qiblaVideoIsHandedToAVideoApp() {
		QiblaVideoActivity activity = Robolectric.buildActivity(QiblaVideoActivity.class).setup().get();
		// The activity starts the player during setup with no user action, so the intent is
		// already queued.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://iphone-streaming.ustream.tv/ustreamVideo/15134415/streams/live/playlist.m3u8"), intent.getData());
		assertEquals("video/*", intent.getType());
	}

	private static void assertLineToMecca(GoogleMap map, LatLng from) {
		// Requiring exactly one polyline after an update means a moved start must not leave the
		// old line behind; the points must run from the start to MECCA, in that order.
		assertEquals(1, map.getPolylines().size());
		PolylineOptions line = map.getPolylines().get(0);
		assertEquals(Color.RED, line.getColor());
		assertEquals(Arrays.asList(from, MECCA), line.getPoints());
	}
}
