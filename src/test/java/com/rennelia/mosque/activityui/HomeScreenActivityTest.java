/*
 * Robolectric tests for the home screen: the prayer times it computes and hands to the list
 * screen, the next prayer with its picture and countdown, reminder alarms, the rotating quote, the
 * radio, the side panels, the QR code, the next event, and where each grid cell leads. Each test
 * runs in Europe/Paris with the static location cleared, and the previous zone is put back
 * afterwards. Time is driven two ways: main-looper idling advances the countdown's clock, while
 * real sleeps are needed for timers such as the quote's. Expected times are recomputed with
 * PrayerTime at the same coordinates and compared within a few minutes.
 */
package com.rennelia.mosque.activityui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rennelia.irchad.R;
import com.rennelia.mosque.TestServer;
import com.rennelia.mosque.alarmreceiver.AlarmReceiver;
import com.rennelia.mosque.prayerlogic.PrayerTime;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {
	/**
	 * Picture per position of the app's seven-name list. Djoumoua and Dhuhr share the dhuhr
	 * drawable, and position 2 (Djoumoua) is never expected as the next prayer.
	 */
	private static final int[] PICTURES = { R.drawable.fajr, R.drawable.shuruq, R.drawable.dhuhr, R.drawable.dhuhr,
			R.drawable.asr, R.drawable.maghrib, R.drawable.isha };
	private TimeZone zone;

	@BeforeClass
	public static void server() {
		TestServer.ensure();
	}

	@Before
	public void paris() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
		// location is static, so without this reset a fix from one test would carry into the next
		// screen built.
		HomeScreenActivity.location = null;
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void prayerTimesOfTheDayNextPrayerAndCountdown() {
		HomeScreenActivity home = home();
		Intent list = gridClick(home, 4);
		assertEquals(Arrays.asList("Fajr", "Sunrise", "Djoumoua", "Dhuhr", "Asr", "Maghrib", "Isha"), list.getStringArrayListExtra("prayername"));
		ArrayList<String> times = list.getStringArrayListExtra("prayertime");
		// no location fix: Paris; the app moves some times by 5 min, and after Isha shows the next day's
		Calendar today = Calendar.getInstance();
		// The offset in hours comes from the zone's millisecond offset at now, e.g. 7200000 ms in
		// Paris summer time gives 2.0.
		List<String> paris = new PrayerTime(null).getPrayerTimes(today, 48.8742, 2.347,
				TimeZone.getDefault().getOffset(today.getTimeInMillis()) / 3600000.0);
		// Maps each shown position to an index of PrayerTime's list: Fajr 0, Sunrise 1, Djoumoua
		// and Dhuhr both 2, Asr 3, Maghrib 5, Isha 6; index 4 is never shown. Djoumoua is expected
		// 30 minutes before the computed Dhuhr, and 8 minutes of slack covers the app's shifts.
		int[] reference = { 0, 1, 2, 2, 3, 5, 6 };
		for (int i = 0; i < times.size(); i++)
			assertTrue(times + " vs " + paris, Math.abs(minutes(times.get(i)) - minutes(paris.get(reference[i])) - (i == 2 ? -30 : 0)) <= 8);
		// Djoumoua must be exactly 30 minutes before the shown Dhuhr.
		assertEquals(minutes(times.get(3)) - 30, minutes(times.get(2)));

		String next = text(home, R.id.nexttime);
		assertTrue(next, next.startsWith("Next prayer: "));
		// The next prayer is found by its time string, so position is the first entry with that
		// time. It must exist and must not be Djoumoua.
		int position = times.indexOf(next.substring("Next prayer: ".length()));
		assertTrue(next, position >= 0 && position != 2);
		assertEquals(PICTURES[position], picture(home));
		// The first idle lets the countdown's first tick run. Two readings one main-looper second
		// apart must be in HH : MM : SS form and differ by exactly one second.
		idle(1);
		String before = text(home, R.id.countdown_time);
		idle(1);
		assertTrue(before, before.matches("\\d\\d : \\d\\d : \\d\\d"));
		assertEquals(seconds(before) - 1, seconds(text(home, R.id.countdown_time)));
	}

	/**
	 * A GPS last known fix at Marseille, set before the screen starts, drives the first times. The
	 * shown Dhuhr (position 3) matches PrayerTime index 2 within 6 minutes.
	 */
	@Test
	public void bestProvidersLastFixSetsTheTimesAtStart() {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location marseille = new Location(LocationManager.GPS_PROVIDER);
		marseille.setLatitude(43.2965);
		marseille.setLongitude(5.3698);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, marseille);
		String dhuhr = gridClick(home(), 4).getStringArrayListExtra("prayertime").get(3);
		Calendar today = Calendar.getInstance();
		String expected = new PrayerTime(null).getPrayerTimes(today, 43.2965, 5.3698,
				TimeZone.getDefault().getOffset(today.getTimeInMillis()) / 3600000.0).get(2);
		assertTrue(dhuhr + " vs " + expected, Math.abs(minutes(dhuhr) - minutes(expected)) <= 6);
	}

	@Test
	public void locationFixSetsEachNextPrayerItsPictureAndCountdown() {
		// today's times at (0, 0) in UTC, moved as the app moves them; the fix's longitude puts now
		// before Fajr, then between each two times, then after Isha (tomorrow's Fajr next)
		List<String> g = new PrayerTime(null).getPrayerTimes(Calendar.getInstance(TimeZone.getTimeZone("UTC")), 0, 0, 0);
		// Bounds in local solar minutes of the day. Case k puts now just before bound k, so
		// positions gives the prayer expected next, and case 6 lies after the last bound.
		int[] at = { minutes(g.get(0)) - 5, minutes(g.get(1)), minutes(g.get(2)) + 5, minutes(g.get(3)), minutes(g.get(5)) + 5,
				minutes(g.get(6)) + 5 };
		int[] positions = { 0, 1, 3, 4, 5, 6, 0 };
		for (int k = 0; k < positions.length; k++) {
			// Target solar minute: 120 before the first bound for k 0, the midpoint of bounds k-1
			// and k for k 1 to 5, and 90 after the last for k 6. For example, bounds 300 and 400
			// give 350 for k 1.
			int target = k == 0 ? at[0] - 120 : k < at.length ? (at[k - 1] + at[k]) / 2 : at[5] + 90;
			long now = new Date().getTime();
			// Solar time moves 4 minutes per degree, so this longitude puts local solar time at
			// target, folded into [-180, 180). Example: target 350 at UTC minute 1000 gives -650/4
			// = -162.5, +540 = 377.5, %360 = 17.5, -180 = -162.5.
			double longitude = ((target - now / 60000 % 1440) / 4.0 % 360 + 540) % 360 - 180;
			// The zone becomes the whole-hour GMT offset nearest the longitude at 15 degrees per
			// hour, e.g. -162.5 gives GMT-11:00, so clock time stays near solar time.
			TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", Math.round(longitude / 15))));
			HomeScreenActivity.location = null;
			HomeScreenActivity home = home();
			Location fix = new Location(LocationManager.NETWORK_PROVIDER);
			fix.setLongitude(longitude);
			fix.setTime(now);
			shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
			// One second of main-looper time lets the screen handle the fix before the times are
			// read.
			idle(1);
			ArrayList<String> times = gridClick(home, 4).getStringArrayListExtra("prayertime");
			int position = positions[k];
			assertEquals(times + " case " + k, "Next prayer: " + times.get(position), text(home, R.id.nexttime));
			assertEquals("case " + k, PICTURES[position], picture(home));
			Calendar next = Calendar.getInstance();
			next.set(Calendar.HOUR_OF_DAY, 0);
			// Calendar is lenient, so minutes above 59 roll into hours. In the after-Isha case
			// 1440 is added, and e.g. 1530 minutes becomes 01:30 the next day.
			next.set(Calendar.MINUTE, minutes(times.get(position)) + (k == 6 ? 1440 : 0));
			next.set(Calendar.SECOND, 0);
			long expected = (next.getTimeInMillis() - new Date().getTime()) / 1000;
			String shown = text(home, R.id.countdown_time);
			// The shown countdown may be up to 120 s off the time computed here.
			assertTrue(shown + " case " + k + ", expected " + expected + " s", Math.abs(seconds(shown) - expected) < 120);
		}
	}

	/**
	 * One RTC_WAKEUP alarm is expected per time still ahead today, without Djoumoua. After Isha,
	 * when none is ahead, all six are expected. Alarms and times are compared as sorted HH:mm
	 * strings.
	 */
	@Test
	public void remindersOneAlarmPerUpcomingTimeAndItsNotification() {
		HomeScreenActivity home = home();
		Intent list = gridClick(home, 4);
		ArrayList<String> names = list.getStringArrayListExtra("prayername");
		ArrayList<String> times = list.getStringArrayListExtra("prayertime");
		SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
		String now = hhmm.format(new Date());
		// the times still to come today (Djoumoua aside), or after Isha all of tomorrow's
		List<String> upcoming = new ArrayList<String>(times);
		// Removes Djoumoua by its index, 2, not by value.
		upcoming.remove(2);
		// Zero-padded HH:mm strings compare like the times they show, e.g. "09:05" before "18:30".
		if (upcoming.stream().anyMatch(t -> t.compareTo(now) >= 0))
			upcoming.removeIf(t -> t.compareTo(now) < 0);
		home.addNotification();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
		assertEquals(upcoming.stream().sorted().collect(Collectors.toList()), alarms.getScheduledAlarms().stream()
				.map(a -> hhmm.format(new Date(a.triggerAtTime))).sorted().collect(Collectors.toList()));
		assertTrue(alarms.getScheduledAlarms().stream().allMatch(a -> a.type == AlarmManager.RTC_WAKEUP));

		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		alarms.fireAlarm(alarm);
		idle(0);
		Notification shown = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		String time = hhmm.format(new Date(alarm.triggerAtTime));
		// The notification names the prayer whose listed time equals the fired alarm's HH:mm.
		assertEquals("Time for " + names.get(times.indexOf(time)) + " is now " + time,
				shown.extras.getString(Notification.EXTRA_TEXT));
	}

	/**
	 * The first quote has 3 s of real time to appear. The next one has 5.8 s, the 5 s timer plus
	 * margin, and must be the following entry of the quotes array, wrapping to index 0 after the
	 * last.
	 */
	@Test
	public void quoteChangesEveryFiveSeconds() throws InterruptedException {
		HomeScreenActivity home = home();
		List<String> quotes = Arrays.asList(home.getResources().getStringArray(R.array.quotes));
		TextView message = (TextView) home.findViewById(R.id.message);
		String first = waitForChange(message, "", 3000);
		// the next quote comes 5 s after the first
		String second = waitForChange(message, first, 5800);
		assertTrue(first, quotes.contains(first));
		assertEquals((quotes.indexOf(first) + 1) % quotes.size(), quotes.indexOf(second));
	}

	@Test
	public void radioPlaysAndStopsWithItsIcon() {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// The listener collects every player created, so the latest one is always the one under
		// test.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		DataSource radio = DataSource.toDataSource(System.getProperty("irchad.audio"));
		// MediaInfo gives the radio URL a 60000 ms duration and no preparation delay, so playback
		// starts as soon as the looper idles.
		ShadowMediaPlayer.addMediaInfo(radio, new ShadowMediaPlayer.MediaInfo(60000, 0));
		HomeScreenActivity home = home();
		MenuItem item = shadowOf(home).getOptionsMenu().findItem(R.id.play_audio);
		home.onOptionsItemSelected(item);
		idle(0);
		MediaPlayer player = players.get(players.size() - 1);
		assertEquals(radio, shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
		assertEquals(R.drawable.radiostop, shadowOf(item.getIcon()).getCreatedFromResId());
		home.onOptionsItemSelected(item);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals(R.drawable.radioplay, shadowOf(item.getIcon()).getCreatedFromResId());
		// opening the media list stops the radio as well
		home.onOptionsItemSelected(item);
		idle(0);
		player = players.get(players.size() - 1);
		assertTrue(player.isPlaying());
		gridClick(home, 1);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals(R.drawable.radioplay, shadowOf(item.getIcon()).getCreatedFromResId());
		// turned off while the stream is still preparing, it does not start later
		ShadowMediaPlayer.addMediaInfo(radio, new ShadowMediaPlayer.MediaInfo(60000, 1000));
		home.onOptionsItemSelected(item);
		player = players.get(players.size() - 1);
		home.onOptionsItemSelected(item);
		idle(2);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	/**
	 * After destroy, the player is ended and no location listener remains. The countdown must not
	 * change over 2 s of looper time, and the quote must not change over 5.8 s of real time.
	 */
	@Test
	public void destroyReleasesRadioTimersAndLocationUpdates() throws InterruptedException {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty("irchad.audio")), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
		HomeScreenActivity home = controller.get();
		home.onOptionsItemSelected(shadowOf(home).getOptionsMenu().findItem(R.id.play_audio));
		idle(0);
		TextView message = (TextView) home.findViewById(R.id.message);
		waitForChange(message, "", 3000);
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
		assertTrue(shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
		String countdown = text(home, R.id.countdown_time), quote = message.getText().toString();
		idle(2);
		assertEquals(countdown, text(home, R.id.countdown_time));
		assertEquals(quote, waitForChange(message, quote, 5800));
	}

	@Test
	public void panelsOpenAndCloseOnTheirButtons() {
		HomeScreenActivity home = home();
		// Each triple is a panel, its open button and its close button. Opening shows the panel
		// and hides the button, and closing reverses both.
		int[][] panels = { { R.id.popup_window, R.id.slideshowbtn, R.id.slideclosebtn }, { R.id.fb_window, R.id.fb, R.id.hidefb },
				{ R.id.tweet_window, R.id.tweet, R.id.hidetweet } };
		for (int[] panel : panels) {
			View window = home.findViewById(panel[0]), open = home.findViewById(panel[1]);
			assertNotEquals(View.VISIBLE, window.getVisibility());
			open.performClick();
			assertEquals(View.VISIBLE, window.getVisibility());
			assertNotEquals(View.VISIBLE, open.getVisibility());
			home.findViewById(panel[2]).performClick();
			assertNotEquals(View.VISIBLE, window.getVisibility());
			assertEquals(View.VISIBLE, open.getVisibility());
		}
		assertTrue(shadowOf((android.webkit.WebView) home.findViewById(R.id.fbWebview)).getLastLoadedUrl().contains("facebook.com"));
		assertTrue(shadowOf((android.webkit.WebView) home.findViewById(R.id.tweetWebview)).getLastLoadedUrl().contains("twitter.com"));
	}

	/**
	 * The image's pixels go through ZXing's luminance source and binarizer, and the decoded text
	 * must equal spread_msg_app_link.
	 */
	@Test
	public void qrCodeButtonShowsTheAppLink() throws Exception {
		HomeScreenActivity home = home();
		home.getActionBar().getCustomView().findViewById(R.id.qrcode).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(QrCodeActivity.class.getName(), intent.getComponent().getClassName());
		QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class, intent).setup().get();
		ImageView image = (ImageView) ((ViewGroup) qr.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		assertEquals(qr.getString(R.string.spread_msg_app_link), new QRCodeReader().decode(code).getText());
	}

	@Test
	public void nextEventAndGridOpenTheirScreens() throws InterruptedException {
		// a slow network: the screen is up before the event comes
		ShadowPausedAsyncTask.overrideExecutor(CompletableFuture.delayedExecutor(2, TimeUnit.SECONDS));
		HomeScreenActivity home = home();
		TextView title = (TextView) home.findViewById(R.id.nexteventtexttitle);
		assertEquals("", title.getText().toString());
		assertEquals("Lecture: mercy in the life of the Prophet\n24.12.2030 19:00:00", waitForChange(title, "", 5000));
		home.findViewById(R.id.nextevnt).performClick();
		assertEquals(EventsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Grid positions 0 to 7 must start these screens in this order.
		Class<?>[] screens = { GeneralInfoActivity.class, MediaListActivity.class, ImageGridActivity.class, EventsActivity.class,
				PrayerTimeListActivity.class, QiblaActivity.class, FeedbackActivity.class, DonateActivity.class };
		for (int i = 0; i < screens.length; i++)
			assertEquals(screens[i].getName(), gridClick(home, i).getComponent().getClassName());
	}

	private static HomeScreenActivity home() {
		return Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
	}

	/**
	 * Position and id are passed as the same number. The result is the intent the click started.
	 */
	private static Intent gridClick(HomeScreenActivity home, int position) {
		((GridView) home.findViewById(R.id.menugrid)).performItemClick(null, position, position);
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Advances the paused main looper's clock and runs what falls due; idle(0) runs only what is
	 * already due.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Checks every 100 ms of real time, running main-looper work, until the text differs from old
	 * or millis pass. It returns the text either way, so a result equal to old means the time ran
	 * out.
	 */
	static String waitForChange(TextView view, String old, long millis) throws InterruptedException {
		for (Instant end = Instant.now().plusMillis(millis); view.getText().toString().equals(old) && Instant.now().isBefore(end);) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view.getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The resource the adhan image's drawable was created from.
	 */
	private static int picture(Activity activity) {
		return shadowOf(((ImageView) activity.findViewById(R.id.adhanimage)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * HH:mm to minutes since midnight, e.g. 05:42 gives 342.
	 */
	private static int minutes(String hhmm) {
		String[] parts = hhmm.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	/**
	 * HH : MM : SS countdown to seconds, e.g. 01 : 02 : 03 gives 3723.
	 */
	private static long seconds(String countdown) {
		String[] parts = countdown.split(" : ");
		return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
	}
}
