/*
 * Pins the output of PrayerTime to reference times, checks how it reads the device's time zone,
 * and checks that high-latitude summer days still give well-formed times. getPrayerTimes takes a
 * Calendar day, a latitude, a longitude and an offset in hours, and returns seven "HH:mm" strings.
 * day builds noon of a given date, and minutes turns "HH:mm" into minutes after midnight so gaps
 * can be measured.
 */
package com.rennelia.mosque.prayerlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimeTest {

	@Test
	public void parisReferenceTimes() {
		PrayerTime prayers = new PrayerTime(RuntimeEnvironment.getApplication());
		prayers.setCalcMethod(PrayerTime.ISNA);
		// Paris under ISNA with offset 1: the fifth and sixth entries come out equal here.
		assertEquals(Arrays.asList("07:02", "08:40", "12:47", "14:38", "16:55", "16:55", "18:32"),
				prayers.getPrayerTimes(day(2026, Calendar.DECEMBER, 18), 48.8742, 2.347, 1));
		// Same place in June with offset 2: the third entry moves to 13:52.
		assertEquals("13:52", prayers.getPrayerTimes(day(2026, Calendar.JUNE, 21), 48.8742, 2.347, 2).get(2));
	}

	@Test
	public void timeZoneIsTheDefaultZonesOffsetNow() {
		TimeZone saved = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
			// India has no summer time, so the offset is 5.5 all year, and the half hour must not
			// be truncated.
			assertEquals(5.5, new PrayerTime(null).getTimeZone(), 0);
			TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
			double paris = new PrayerTime(null).getTimeZone();
			// Paris gives 1 or 2 depending on whether summer time is in force on the day the test
			// runs.
			assertTrue("" + paris, paris == 1.0 || paris == 2.0);
		} finally {
			// Restored so that later tests in the same JVM see the original default zone.
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void highLatitudeSummerGivesValidTimes() {
		// Oslo: the sun stays above -15 degrees, so Fajr and Isha both take the middle of the night
		List<String> oslo = new PrayerTime(null).getPrayerTimes(day(2026, Calendar.JUNE, 21), 59.91, 10.75, 2);
		// Tromso: midnight sun, the sun does not set either
		List<String> tromso = new PrayerTime(null).getPrayerTimes(day(2026, Calendar.JUNE, 21), 69.65, 18.96, 2);
		for (String time : oslo)
			assertTrue(oslo.toString(), time.matches("([01]\\d|2[0-3]):[0-5]\\d"));
		for (String time : tromso)
			assertTrue(tromso.toString(), time.matches("([01]\\d|2[0-3]):[0-5]\\d"));
		// Fajr and Isha both fall at the middle of the night, so the first and last entries are
		// the same time.
		assertEquals(oslo.get(0), oslo.get(6));
		// Adding 1440 before % 1440 measures forward across midnight: 22:40 (1360) to 00:50 (50)
		// gives (50 - 1360 + 1440) % 1440 = 130.
		int afterSunset = (minutes(oslo.get(6)) - minutes(oslo.get(4)) + 1440) % 1440;
		int beforeSunrise = (minutes(oslo.get(1)) - minutes(oslo.get(0)) + 1440) % 1440;
		// The two gaps around the night must be over an hour and match within 2 minutes.
		assertTrue(oslo.toString(), afterSunset > 60 && Math.abs(afterSunset - beforeSunrise) <= 2);
	}

	private static Calendar day(int year, int month, int date) {
		Calendar day = Calendar.getInstance();
		// clear drops the current time's fields, milliseconds included, so equal dates give equal
		// Calendars before noon is set.
		day.clear();
		day.set(year, month, date, 12, 0);
		return day;
	}

	private static int minutes(String hhmm) {
		// Expects exactly "HH:mm": "07:02" gives 7 * 60 + 2 = 422.
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
	}
}
