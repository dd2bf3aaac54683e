/*
 * Starts PrayerTimeListActivity with parallel extras of prayer names and times, and checks that
 * row i shows name i and time i. It also checks that the clock label shows the current date and
 * time, keeps changing while the screen is up, and stops changing once the activity is destroyed.
 * The clock waits use HomeScreenActivityTest.waitForChange.
 */
package com.rennelia.mosque.activityui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rennelia.irchad.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimeListActivityTest {

	@Test
	@Config(qualifiers = "h800dp")
	public void listsEachPrayerWithItsTimeUnderALiveClock() throws Exception {
		ArrayList<String> names = new ArrayList<String>(Arrays.asList("Fajr", "Sunrise", "Djoumoua", "Dhuhr", "Asr", "Maghrib", "Isha"));
		ArrayList<String> times = new ArrayList<String>(Arrays.asList("06:57", "08:40", "12:22", "12:52", "14:38", "17:00", "18:37"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrayerTimeListActivity.class)
				.putExtra("prayername", names).putExtra("prayertime", times);
		ActivityController<PrayerTimeListActivity> controller = Robolectric.buildActivity(PrayerTimeListActivity.class, intent).setup();
		PrayerTimeListActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.eventsListView);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(names.size(), list.getChildCount());
		for (int i = 0; i < names.size(); i++) {
			View row = list.getChildAt(i);
			assertEquals(names.get(i), ((TextView) row.findViewById(R.id.prayerName)).getText().toString());
			assertEquals(times.get(i), ((TextView) row.findViewById(R.id.prayerTime)).getText().toString());
		}

		TextView clock = (TextView) activity.findViewById(R.id.countdown_time);
		// The first text after the empty start must begin with "Current time:  " (two spaces), and
		// the rest must parse as dd.MM.yyyy HH:mm:ss within 60 s of the JVM clock; a second change
		// within 3 s shows that the clock ticks.
		String first = HomeScreenActivityTest.waitForChange(clock, "", 3000);
		assertTrue(first, first.startsWith("Current time:  "));
		Date shown = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(first.substring("Current time:  ".length()));
		assertTrue(first, Math.abs(shown.getTime() - new Date().getTime()) < 60000);
		assertNotEquals(first, HomeScreenActivityTest.waitForChange(clock, first, 3000));
		// left, the clock stops
		controller.destroy();
		// The sleep and idle let ticks already posted before destroy run, so the value read next
		// is final; it must then stay unchanged for 2.5 s.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		String last = clock.getText().toString();
		assertEquals(last, HomeScreenActivityTest.waitForChange(clock, last, 2500));
	}
}
