/*
 * Drives the push-message path under Robolectric. The launcher activity registers with
 * GoogleCloudMessaging, stores the id in the default SharedPreferences and forwards to the home
 * screen. A RECEIVE broadcast starts GcmIntentService under a wake lock, and the service turns
 * each message into one notification. The helper handle runs the service on an intent on the test
 * thread and reads back what it posted under GcmIntentService.NOTIFICATION_ID, and text pulls that
 * notification's body.
 */
package com.rennelia.mosque.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.rennelia.mosque.activityui.HomeScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GcmTest {

	@Test
	public void launcherRegistersOnceAndOpensHome() {
		// the registration task runs at once instead of on a pool thread
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// setup() runs create, start and resume, so the activity must already have started
		// HomeScreenActivity and called finish, without waiting for registration.
		GcmRegistration launcher = Robolectric.buildActivity(GcmRegistration.class).setup().get();
		assertEquals(HomeScreenActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertTrue(launcher.isFinishing());
		// Runs the work the registration task posted back to the main thread, so the id has been
		// saved before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		String id = prefs.getString(GcmRegistration.PROPERTY_REG_ID, "");
		assertFalse(id.isEmpty());
		// The GoogleCloudMessaging stub ends every id with a random UUID, so a second registration
		// would give a different string. An equal id shows the second launch reused the stored
		// one.
		GcmRegistration again = Robolectric.buildActivity(GcmRegistration.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(id, prefs.getString(GcmRegistration.PROPERTY_REG_ID, ""));
		assertEquals(HomeScreenActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushMessageShowsANotificationThatOpensTheApp() {
		Application app = RuntimeEnvironment.getApplication();
		// The receiver under test must match this action and category. Like push payloads, the
		// time and date extras are all strings.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.rennelia.irchad")
				.putExtra("msg", "Eid prayer at 08:30").putExtra("Hour", "8").putExtra("Minute", "30")
				.putExtra("Date", "20").putExtra("Month", "3").putExtra("Year", "2026");
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
		// The wake lock is taken before the work is handed to the service. It must be held here
		// and released once the service has handled the intent, as checked at the end.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		Notification notification = handle(service);
		assertEquals("Eid prayer at 08:30", text(notification));
		// Tapping the notification reopens the launcher, GcmRegistration, which then forwards to
		// the home screen.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(GcmRegistration.class.getName(), opens.getComponent().getClassName());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void malformedTimeAndDeletedMessagesStillNotify() {
		// The intent goes straight to the service, with no broadcast or category. "eight" cannot
		// be read as a number, and the message must still be posted as it is rather than fail.
		Intent malformed = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "Friday lecture")
				.putExtra("Hour", "eight").putExtra("Minute", "30");
		assertEquals("Friday lecture", text(handle(malformed)));
		// "deleted_messages" is MESSAGE_TYPE_DELETED in the stub. Only the start of the text is
		// fixed, so startsWith leaves the rest, such as the count, free to vary.
		Intent deleted = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages")
				.putExtra("total_deleted", "3");
		String text = text(handle(deleted));
		assertTrue(text, text.startsWith("Deleted messages on server"));
	}

	private static Notification handle(Intent intent) {
		// handleIntent runs onHandleIntent on the calling thread, so the notification is already
		// posted when the lookup below runs.
		Robolectric.buildIntentService(GcmIntentService.class, intent).create().handleIntent();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Gives the latest notification posted under that id, or null when none was posted; text
		// would then throw NullPointerException.
		return shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID);
	}

	private static String text(Notification notification) {
		// A notification without EXTRA_TEXT makes toString throw NullPointerException and fails
		// the test.
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}
}
