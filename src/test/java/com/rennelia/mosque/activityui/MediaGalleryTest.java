/*
 * Tests the video list and the image gallery against the TestServer, which is started once for the
 * class; Parser.init runs before each test. Both screens load their lists asynchronously, so the
 * tests poll with EventsTest.await until the adapter or grid appears. The gallery test holds back
 * the AsyncTask work, so it can check the screen before the list arrives and confirm that a
 * destroyed activity survives a late result. It then checks that tapping shows one image enlarged,
 * and that tapping it or pressing back hides it again.
 */
package com.rennelia.mosque.activityui;

import static com.rennelia.mosque.activityui.EventsTest.await;
import static com.rennelia.mosque.activityui.EventsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.rennelia.irchad.R;
import com.rennelia.mosque.Images;
import com.rennelia.mosque.TestServer;
import com.rennelia.mosque.network.NetworkConstants;
import com.rennelia.mosque.network.Parser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MediaGalleryTest {

	@BeforeClass
	public static void server() {
		TestServer.ensure();
	}

	@Before
	public void home() {
		Parser.init();
	}

	@Test
	public void mediaListShowsServedVideosAndTapPlaysOne() {
		MediaListActivity activity = Robolectric.buildActivity(MediaListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.eventsListView);
		// The list is filled asynchronously from the test server, so the test polls until an
		// adapter is set.
		await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Friday sermon: good neighbourliness", text(row, android.R.id.text1));
		assertEquals("07.11.2025", text(row, android.R.id.text2));

		// Position and id 1 choose the second video; its watch URL goes in the "videoUrl" extra,
		// and VideoActivity loads the embed form of the same id, so watch?v=Hw8cVz1MdE4 becomes
		// embed/Hw8cVz1MdE4.
		list.performItemClick(null, 1, 1);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("https://www.youtube.com/watch?v=Hw8cVz1MdE4", play.getStringExtra("videoUrl"));
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
		WebView web = (WebView) video.findViewById(R.id.videoView1);
		assertEquals("https://www.youtube.com/embed/Hw8cVz1MdE4", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void galleryShowsServedImagesAndTapShowsOneLarge() {
		List<Runnable> tasks = new ArrayList<>();
		// With tasks::add as the AsyncTask executor, each task is queued instead of run, so both
		// activities' loads stay pending until the test runs them.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		// one left before its list arrives must not fail when it comes
		Robolectric.buildActivity(ImageGridActivity.class).setup().pause().stop().destroy();
		ImageGridActivity activity = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
		// the screen is up before the list arrives
		assertNull(activity.findViewById(R.id.gridView));
		// The executor is restored before the queue runs, so later tasks execute normally; the
		// queue holds the destroyed activity's load as well as this one's.
		ShadowPausedAsyncTask.overrideExecutor(null);
		tasks.forEach(Runnable::run);
		await(() -> activity.findViewById(R.id.gridView) != null);
		String base = NetworkConstants.baseURL + "images/";
		// Images.imageUrls is static and must hold the three served names, each under baseURL +
		// "images/".
		assertEquals(3, Images.imageUrls.length);
		assertEquals(base + "prayer_hall.png", Images.imageUrls[1]);
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(base + "courtyard.png", grid.getAdapter().getItem(2));

		ImageView expanded = (ImageView) activity.findViewById(R.id.expanded_image);
		assertEquals(View.GONE, expanded.getVisibility());
		// Tapping an item shows the expanded view at once, but its picture arrives later, hence
		// the wait for a drawable; a tap on the expanded view hides it again.
		grid.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, expanded.getVisibility());
		await(() -> expanded.getDrawable() != null);
		expanded.performClick();
		assertEquals(View.GONE, expanded.getVisibility());

		grid.performItemClick(null, 0, 0);
		// With an image expanded, a full back press (key down, then key up) only hides it; the
		// activity must not finish.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, expanded.getVisibility());
		assertFalse(activity.isFinishing());
	}
}
