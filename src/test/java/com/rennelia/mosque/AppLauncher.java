package com.rennelia.mosque;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.rennelia.irchad.R;
import com.rennelia.mosque.activityui.HomeScreenActivity;
import com.rennelia.mosque.gcm.GcmRegistration;

import java.time.Duration;
import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would (README: the start command), not part of the default test run:
 * the server replacement up, the manifest's launcher activity, then the home screen it opens,
 * whose clock runs for a few seconds while the screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws InterruptedException {
		TestServer.ensure();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
		GcmRegistration launcher = Robolectric.buildActivity(GcmRegistration.class).setup().get();
		Intent home = shadowOf(launcher).getNextStartedActivity();
		System.out.println("launcher " + launcher.getClass().getSimpleName() + " opened " + home.getComponent().getShortClassName());
		HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class, home).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.menugrid);
		grid.performItemClick(null, 4, 4);
		Intent list = shadowOf(activity).getNextStartedActivity();
		ArrayList<String> names = list.getStringArrayListExtra("prayername");
		ArrayList<String> times = list.getStringArrayListExtra("prayertime");
		System.out.println("Prayer times of " + new java.util.Date() + " (" + TimeZone.getDefault().getID() + ")");
		for (int i = 0; i < times.size(); i++)
			System.out.println("  " + names.get(i) + "  " + times.get(i));
		// the next event comes from the server once the screen is up
		for (int w = 0; w < 50 && text(activity, R.id.nexteventtexttitle).isEmpty(); w++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Next event: " + text(activity, R.id.nexteventtexttitle).replace('\n', ' '));
		for (int s = 0; s < 6; s++) {
			// the quotes' timer runs on real time, the countdown on the main looper's clock
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			System.out.println(text(activity, R.id.nexttime) + "   in " + text(activity, R.id.countdown_time)
					+ "   | " + text(activity, R.id.message));
		}
	}

	private static String text(HomeScreenActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
