/*
 * Robolectric tests for the event screens: the event list and its detail screen, the reminder bell
 * that schedules an alarm and remembers it, the database's reminder rows, and the event feed list.
 * The shared test server is started once for the class, and each test calls Parser.init first, as
 * the home screen would. Lists get their data only after loading, so helpers run main-looper work
 * in a loop until an adapter appears. Results are read through Robolectric shadows: started
 * intents, menu icons by their resource id, scheduled alarms and posted notifications.
 */
package com.rennelia.mosque.activityui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rennelia.irchad.R;
import com.rennelia.mosque.TestServer;
import com.rennelia.mosque.alarmreceiver.AlarmReceiver;
import com.rennelia.mosque.databasehandler.DatabaseHandler;
import com.rennelia.mosque.network.Parser;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	@BeforeClass
	public static void server() {
		TestServer.ensure();
	}

	@Before
	public void home() {
		// HomeScreenActivity does this before any list can be opened.
		Parser.init();
	}

	/**
	 * Runs pending main-looper work and sleeps 50 ms between checks, for up to 100 rounds (about 5
	 * s of real time). If done is still false after that, the final assertTrue fails the test.
	 */
	static void await(BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// The interrupt is wrapped in an AssertionError so callers need not declare
				// InterruptedException.
				throw new AssertionError(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * setup takes the activity through create, start and resume. The helper then waits until the
	 * list has been given an adapter, which only happens once the served data is in.
	 */
	private static ListView openList(Class<? extends android.app.Activity> type, int listId) {
		ListView list = (ListView) Robolectric.buildActivity(type).setup().get().findViewById(listId);
		await(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * The intent's event_id must equal the tapped row, so in these tests a row index and an event
	 * id are the same number. The detail screen is built from that intent.
	 */
	private static EventDetailActivity openEvent(int row) {
		ListView list = openList(EventsActivity.class, R.id.eventsListView);
		list.performItemClick(null, row, row);
		Intent detail = shadowOf((EventsActivity) list.getContext()).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(row, detail.getIntExtra("event_id", -1));
		return Robolectric.buildActivity(EventDetailActivity.class, detail).setup().get();
	}

	/**
	 * Idles the main looper before reading the options menu so that pending menu work has run. A
	 * null menu fails here rather than later in bell.
	 */
	private static Menu menu(EventDetailActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertNotNull(menu);
		return menu;
	}

	/**
	 * The bell's state is read from the drawable resource its icon was created from: bellnormal
	 * without a reminder, bellselected with one.
	 */
	private static int bell(Menu menu) {
		return shadowOf(menu.findItem(R.id.addnotif).getIcon()).getCreatedFromResId();
	}

	private static ShadowAlarmManager alarms() {
		Context context = RuntimeEnvironment.getApplication();
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Alarms whose PendingIntent was cancelled are not counted, so a reminder cancelled through
	 * its PendingIntent counts as removed.
	 */
	private static long liveAlarms() {
		return alarms().getScheduledAlarms().stream().filter(a -> !shadowOf(a.operation).isCanceled()).count();
	}

	/**
	 * Three events are served. Row 0 is the 2030 lecture and row 2 is the 2025 iftar, which the
	 * other tests use as the future event and the past event.
	 */
	@Test
	public void listShowsServedEventsAndTapOpensThatEvent() {
		ListView list = openList(EventsActivity.class, R.id.eventsListView);
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Lecture: mercy in the life of the Prophet", text(first, R.id.eventTitle));
		assertEquals("24.12.2030 19:00:00", text(first, R.id.eventDate));
		assertEquals("Community iftar", text(list.getAdapter().getView(2, null, list), R.id.eventTitle));

		EventDetailActivity detail = openEvent(2);
		assertEquals("Community iftar", text(detail.getWindow().getDecorView(), R.id.title));
		assertEquals("22.03.2025 19:30:00", text(detail.getWindow().getDecorView(), R.id.time));
		assertTrue(text(detail.getWindow().getDecorView(), R.id.description).startsWith("Break the fast together"));
	}

	/**
	 * The alarm fires at the event's own date, parsed in the default zone with the same dd.MM.yyyy
	 * HH:mm:ss format the screen shows. A detail screen built from the same intent must find the
	 * reminder again.
	 */
	@Test
	public void bellAddsReminderThatIsFoundAgainFiresAndIsRemoved() throws Exception {
		EventDetailActivity detail = openEvent(0);
		Menu menu = menu(detail);
		assertEquals(R.drawable.bellnormal, bell(menu));
		menu.performIdentifierAction(R.id.addnotif, 0);
		assertEquals(R.drawable.bellselected, bell(menu));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse("24.12.2030 19:00:00").getTime(), alarm.triggerAtTime);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		EventDetailActivity reopened = Robolectric.buildActivity(EventDetailActivity.class, detail.getIntent()).setup().get();
		Menu again = menu(reopened);
		assertEquals(R.drawable.bellselected, bell(again));

		// Firing delivers the alarm's saved intent to AlarmReceiver. Idling lets it run before
		// notification 1 is read.
		alarms().fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getNotification(1);
		assertNotNull(shown);
		assertEquals("Lecture: mercy in the life of the Prophet", shadowOf(shown).getContentText().toString());

		again.performIdentifierAction(R.id.addnotif, 0);
		assertEquals(R.drawable.bellnormal, bell(again));
		// No live alarm remains, so the second tap cancelled the same PendingIntent that was
		// scheduled, and a new screen shows the normal bell.
		assertEquals(0, liveAlarms());
		Menu third = menu(Robolectric.buildActivity(EventDetailActivity.class, detail.getIntent()).setup().get());
		assertEquals(R.drawable.bellnormal, bell(third));
	}

	/**
	 * Event 2 lies in 2025, before now, so the tap schedules no alarm. A screen built from a bare
	 * intent with event_id 2 still shows the normal bell.
	 */
	@Test
	public void pastEventGetsNoAlarm() {
		Menu menu = menu(openEvent(2));
		menu.performIdentifierAction(R.id.addnotif, 0);
		assertEquals(0, liveAlarms());
		Menu reopened = menu(Robolectric.buildActivity(EventDetailActivity.class, new Intent().putExtra("event_id", 2)).setup().get());
		assertEquals(R.drawable.bellnormal, bell(reopened));
	}

	/**
	 * The first argument is the id and the second the event. A second add with id 7 returns false
	 * even for another event, and event 2 lists only 8. Reading event 1 twice gives the same
	 * single row.
	 */
	@Test
	public void reminderRowsAreKeptOncePerIdAndListedForTheirEventOnly() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		assertTrue(db.addNotification(7, 1));
		assertFalse(db.addNotification(7, 2));
		assertTrue(db.addNotification(8, 2));
		assertEquals(Arrays.asList(7), db.getAllNotifications(1));
		assertEquals(Arrays.asList(7), db.getAllNotifications(1));
		assertEquals(Arrays.asList(8), db.getAllNotifications(2));
	}

	/**
	 * The feed adapter reads the static EventFeeds.eventFeedList, which outlives each screen, so
	 * the count is checked again after a second load.
	 */
	@Test
	public void feedListsItsItemsOnceWhenOpenedTwice() {
		for (int open = 0; open < 2; open++) {
			ListView list = openList(EventFeedActivity.class, R.id.mainListView);
			assertEquals(3, list.getAdapter().getCount());
			View row = list.getAdapter().getView(1, null, list);
			assertEquals("Arabic course for beginners", text(row, R.id.feedTitle));
			assertTrue(text(row, R.id.feedDescription).startsWith("Every Saturday at 10:00"));
		}
	}
}
