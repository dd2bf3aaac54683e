/*
 * Checks the three lookups of Locationclass: coordinates to an address line, a place name to an
 * Address, and the device's current fix. AnsweringGeocoder, declared at the bottom, keeps its
 * answer and the last question in static fields, which every Geocoder instance shares. setUp loads
 * one Nanterre address and clears the question, and each test reads asked to see what was looked
 * up, if anything.
 */
package com.rennelia.mosque.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 22: address lookup through Android's Geocoder. Robolectric's own Geocoder shadow keeps its
 * answers per instance and does not answer the synchronous name lookup, so the Geocoder that
 * Locationclass creates is given one answer for every instance here. Every test gives it a
 * non-empty answer: an empty one would send Locationclass to the outside MapQuest service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationclassTest.AnsweringGeocoder.class)
public class LocationclassTest {
	/**
	 * JUnit builds a new test instance for each test method, so these fields are fresh in every
	 * test.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final Address nanterre = new Address(Locale.FRANCE);

	@Before
	public void setUp() {
		nanterre.setAddressLine(0, "8 Rue des Anciennes Mairies, 92000 Nanterre");
		nanterre.setLatitude(48.8924);
		nanterre.setLongitude(2.2071);
		// A single answer: getaddress must return its first address line, and getlatlng the
		// Address itself.
		AnsweringGeocoder.answer = Collections.singletonList(nanterre);
		// Cleared so a test can prove that the Geocoder was never asked.
		AnsweringGeocoder.asked = null;
	}

	@Test
	public void addressOfAPlaceIsTheGeocodersFirstLine() {
		assertEquals("8 Rue des Anciennes Mairies, 92000 Nanterre", new Locationclass().getaddress(48.8924, 2.2071, context));
		// asked joins the two doubles with a comma, so 48.8924 and 2.2071 arrive unrounded as
		// "48.8924,2.2071".
		assertEquals("48.8924,2.2071", AnsweringGeocoder.asked);
	}

	@Test
	public void southernLatitudeIsLookedUp() {
		// A negative latitude lies within range and must reach the Geocoder, not be refused.
		new Locationclass().getaddress(-33.9249, 18.4241, context);
		assertEquals("-33.9249,18.4241", AnsweringGeocoder.asked);
	}

	@Test
	public void latitudeBeyondNinetyIsRefused() {
		// -91 and 91 both lie outside -90..90. Each gives the fixed "Address not found" without
		// asking the Geocoder and shows the toast checked below, whose text is compared exactly as
		// spelled.
		assertEquals("Address not found", new Locationclass().getaddress(-91, 18.4, context));
		assertEquals("Address not found", new Locationclass().getaddress(91, 2.2, context));
		assertNull(AnsweringGeocoder.asked);
		assertEquals("Invalid latitde or longitude", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void placeOfANameIsTheGeocodersAddress() {
		// assertSame requires the very Address the Geocoder returned, not a copy.
		assertSame(nanterre, new Locationclass().getlatlng("Nanterre", context));
		assertEquals("Nanterre", AnsweringGeocoder.asked);
	}

	@Test
	public void locationIsTheBestProvidersLastFix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location marseille = new Location(LocationManager.GPS_PROVIDER);
		marseille.setLatitude(43.2965);
		marseille.setLongitude(5.3698);
		// Only the GPS provider has a last fix here, so the returned location must be that one.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, marseille);
		assertEquals(43.2965, new Locationclass().getlocation(context).getLatitude(), 0);
		// its request for updates ends with the next fix
		shadowOf(manager).simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
		// Location updates are delivered through the main looper, so it must run before the
		// listener list is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}

	@Implements(Geocoder.class)
	public static class AnsweringGeocoder {
		/**
		 * Static so that a Geocoder created anywhere inside Locationclass sees the same answer.
		 * maxResults is ignored.
		 */
		static List<Address> answer;
		static String asked;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			asked = latitude + "," + longitude;
			return answer;
		}

		@Implementation
		protected List<Address> getFromLocationName(String locationName, int maxResults) {
			asked = locationName;
			return answer;
		}
	}
}
