/*
 * Robolectric tests for the general info pager, the donation screens and the feedback form. Small
 * helpers read the views: idle advances the main looper, loaded and shownPage report the URL each
 * WebView last loaded, and menu fetches the options menu once it has been built. Feedback tests
 * fill the form with fill, submit it through the menu, and wait for the toast that answers the
 * post. They then look the post up by title, via posted, in the file the TestServer writes. The
 * French test changes the JVM's default locale and restores it in a finally block.
 */
package com.rennelia.mosque.activityui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennelia.irchad.R;
import com.rennelia.mosque.TestServer;
import com.rennelia.mosque.network.NetworkConstants;
import com.rennelia.mosque.uiadapter.GeneralInfoPageFragment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoDonateFeedbackTest {
	/**
	 * Prefix of every asset URL the WebViews are expected to load; everyNamedPageIsInTheAssets
	 * strips it to get the path given to the asset manager.
	 */
	private static final String ASSET = "file:///android_asset/";

	@Before
	public void server() {
		TestServer.ensure();
		// Read the settings now, while the language is the default one.
		assertNotNull(NetworkConstants.baseURL);
	}

	private static void idle() {
		// Advances the main looper's clock by 100 ms and runs what falls due, so posted UI work
		// such as building the menu or laying out the pager is done before views are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static String loaded(Activity activity, int webId) {
		return shadowOf((WebView) activity.findViewById(webId)).getLastLoadedUrl();
	}

	private static Menu menu(Activity activity) {
		idle();
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertNotNull(menu);
		return menu;
	}

	/** The tab strip's middle title and the URL loaded by the pager's current page. */
	private static String[] shownPage(GeneralInfoActivity activity) {
		idle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		PagerTabStrip strip = (PagerTabStrip) activity.findViewById(R.id.tabstrip);
		String title = ((TextView) strip.getChildAt(1)).getText().toString();
		// Pages are matched by their ARG_PAGE argument, not by their place in the fragment list,
		// because a ViewPager also keeps neighbouring pages alive; if no page has the current
		// index, the AssertionError names that index.
		for (Fragment page : activity.getFragmentManager().getFragments())
			if (page instanceof GeneralInfoPageFragment && page.getArguments().getInt(GeneralInfoPageFragment.ARG_PAGE) == pager.getCurrentItem())
				return new String[] { title, shadowOf((WebView) page.getView()).getLastLoadedUrl() };
		throw new AssertionError("no page " + pager.getCurrentItem());
	}

	/** Opens the donation page and each method page from its menu; suffix is "" or "fr". */
	private static void checkDonation(String suffix) {
		DonateActivity donate = Robolectric.buildActivity(DonateActivity.class).setup().get();
		assertEquals(ASSET + "whyDonate" + suffix + ".html", loaded(donate, R.id.donatewebview));
		Menu menu = menu(donate);
		// The two arrays run in parallel: menu item i must open the page whose base name is
		// files[i], so R.id.cheque with suffix "fr" expects the extra "checkfr" and the asset
		// checkfr.html.
		int[] items = { R.id.paypal, R.id.banktransfer, R.id.cheque, R.id.cash };
		String[] files = { "paypal", "bankTransfer", "check", "meetUs" };
		for (int i = 0; i < items.length; i++) {
			// performIdentifierAction returns true only when an item with that id handled the
			// call; the started intent is then taken off the shadow's queue, so each round sees
			// only its own intent.
			assertTrue(menu.performIdentifierAction(items[i], 0));
			Intent method = shadowOf(donate).getNextStartedActivity();
			assertEquals(DonateMethodDescriActivity.class.getName(), method.getComponent().getClassName());
			assertEquals(files[i] + suffix, method.getStringExtra("fileName"));
			// The method page is built from the captured intent, so it reads the same fileName
			// extra the donation screen sent.
			Activity page = Robolectric.buildActivity(DonateMethodDescriActivity.class, method).setup().get();
			assertEquals(ASSET + files[i] + suffix + ".html", loaded(page, R.id.donatewebview));
		}
	}

	@Test
	public void generalInfoHasFiveTitledPagesShowingTheirAssets() {
		GeneralInfoActivity activity = Robolectric.buildActivity(GeneralInfoActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		String[] tabs = activity.getResources().getStringArray(R.array.general_info_tabs);
		assertEquals(5, pager.getAdapter().getCount());
		for (int i = 0; i < 5; i++)
			assertEquals(tabs[i], pager.getAdapter().getPageTitle(i));
		assertEquals(Arrays.asList(tabs[0], ASSET + "about.html"), Arrays.asList(shownPage(activity)));
		// With smooth scrolling off the switch is immediate, so the short idle inside shownPage is
		// enough before the new page is read.
		pager.setCurrentItem(1, false);
		assertEquals(Arrays.asList(tabs[1], ASSET + "history.html"), Arrays.asList(shownPage(activity)));
	}

	@Test
	public void donationPageAndItsFourMethodPages() {
		checkDonation("");
	}

	@Test
	public void frenchLanguagePicksTheFrenchPages() {
		// The default locale is shared by the whole JVM, so the finally block restores it and
		// later tests get default-language pages even when an assertion here fails.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.FRENCH);
		try {
			GeneralInfoActivity info = Robolectric.buildActivity(GeneralInfoActivity.class).setup().get();
			assertEquals(ASSET + "aboutfr.html", shownPage(info)[1]);
			checkDonation("fr");
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void everyNamedPageIsInTheAssets() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// Collects every URL the app names: both page tables from NetworkConstants, plus English
		// and "fr" versions of each donation file; opening a missing asset throws and fails the
		// test.
		List<String> pages = new ArrayList<>(Arrays.asList(NetworkConstants.Pageurl));
		pages.addAll(Arrays.asList(NetworkConstants.Pageurlfr));
		for (String name : new String[] { "whyDonate", "paypal", "bankTransfer", "check", "meetUs" }) {
			pages.add(ASSET + name + ".html");
			pages.add(ASSET + name + "fr.html");
		}
		for (String page : pages) {
			assertTrue(page, page.startsWith(ASSET));
			activity.getAssets().open(page.substring(ASSET.length())).close();
		}
	}

	private static FeedbackActivity fillFeedback(int type, String title, String email) {
		return fill(Robolectric.buildActivity(FeedbackActivity.class).setup().get(), type, title, email);
	}

	/**
	 * Takes an existing activity, so a test can fill the same form again after a successful post
	 * has cleared it.
	 */
	private static FeedbackActivity fill(FeedbackActivity activity, int type, String title, String email) {
		((Spinner) activity.findViewById(R.id.type)).setSelection(type);
		((EditText) activity.findViewById(R.id.title)).setText(title);
		((EditText) activity.findViewById(R.id.descri)).setText("The lights of the car park stay off at night.");
		((EditText) activity.findViewById(R.id.email)).setText(email);
		return activity;
	}

	/** Submits and waits for the next toast. */
	private static String submit(FeedbackActivity activity) {
		// The toast count is read before submitting, so the wait ends on the toast this submission
		// causes and not on an earlier one.
		int shown = ShadowToast.shownToastCount();
		assertTrue(menu(activity).performIdentifierAction(R.id.submit, 0));
		EventsTest.await(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast().toString();
	}

	private static String posted(String title) throws Exception {
		// Returns the first line of the feedback file that contains the title, or null when the
		// file is absent or no line matches; titles carry System.nanoTime(), so lines from earlier
		// runs do not match.
		if (!TestServer.FEEDBACK.exists())
			return null;
		for (String line : Files.readAllLines(TestServer.FEEDBACK.toPath(), StandardCharsets.UTF_8))
			if (line.contains(title))
				return line;
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void filledFeedbackIsPostedThankedAndCleared() throws Exception {
		String title = "Car park lights " + System.nanoTime();
		FeedbackActivity activity = fillFeedback(2, title, "reader@example.org");
		assertTrue(menu(activity).performIdentifierAction(R.id.submit, 0));
		// The menu action returns without waiting for the post; its answer comes later.
		assertEquals(0, ShadowToast.shownToastCount());
		// Exactly one toast is expected, and it must be the success message.
		EventsTest.await(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(activity.getString(R.string.success), ShadowToast.getTextOfLatestToast());
		// The matched line is parsed as JSON, and each field must equal what was typed into the
		// form.
		JSONObject sent = new JSONObject(posted(title));
		assertEquals(title, sent.getString("FeedbackTitle"));
		assertEquals("The lights of the car park stay off at night.", sent.getString("Description"));
		assertEquals("reader@example.org", sent.getString("Email"));
		// After success the type spinner returns to position 0 and all three text fields are
		// emptied; concatenating them checks all three at once, since any leftover text would make
		// the result non-empty.
		assertEquals(0, ((Spinner) activity.findViewById(R.id.type)).getSelectedItemPosition());
		assertEquals("", text(activity, R.id.title) + text(activity, R.id.descri) + text(activity, R.id.email));
	}

	@Test
	public void feedbackWithoutTypeOrWithBadEmailIsNotPosted() throws Exception {
		String title = "Unsent " + System.nanoTime();
		// Position 0 counts as no type chosen, and "reader@example" has no dot in its domain; each
		// form is refused with its own toast. Both forms share one title, so a null result from
		// posted shows that neither reached the server.
		FeedbackActivity noType = fillFeedback(0, title, "reader@example.org");
		assertEquals(noType.getString(R.string.select_type), submit(noType));
		FeedbackActivity badEmail = fillFeedback(1, title, "reader@example");
		assertEquals(badEmail.getString(R.string.invalid_email), submit(badEmail));
		// A refused form keeps what was typed.
		assertEquals(title, text(badEmail, R.id.title));
		assertEquals(null, posted(title));
	}

	@Test
	public void shareSendsTheInvitationAndAPickedPictureIsShown() throws Exception {
		FeedbackActivity activity = fillFeedback(1, "Share", "reader@example.org");
		// The share button starts an ACTION_SEND whose text is the invitation string and the app
		// link string joined by one space.
		activity.findViewById(R.id.share).performClick();
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(activity.getString(R.string.Checkout_this_app) + " " + activity.getString(R.string.spread_msg_app_link),
				send.getStringExtra(Intent.EXTRA_TEXT));

		// Tapping the image opens a dialog; its positive button starts a chooser for a result with
		// request code 1, wrapping a GET_CONTENT intent for any image type.
		activity.findViewById(R.id.addimage).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, pick.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
		Intent content = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
		assertEquals("image/*", content.getType());

		Uri picture = Uri.parse("content://com.example.gallery/pictures/7");
		// The content URI is made readable by registering a PNG from the stub server data as its
		// stream. Delivering RESULT_OK with that URI must set the picture, hide the overlay text
		// and close the dialog.
		shadowOf(activity.getContentResolver()).registerInputStream(picture, new FileInputStream("stubs/server/data/images/facade.png"));
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		assertNotNull(((ImageView) activity.findViewById(R.id.addimage)).getDrawable());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.myImageViewText).getVisibility());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aPictureIsPostedWithItsFeedbackOnly() throws Exception {
		String title = "Facade " + System.nanoTime();
		FeedbackActivity activity = fillFeedback(1, title, "reader@example.org");
		Uri picture = Uri.parse("content://com.example.gallery/pictures/8");
		shadowOf(activity.getContentResolver()).registerInputStream(picture, new FileInputStream("stubs/server/data/images/facade.png"));
		// Request code 1 matches the code the picker is started with, so calling onActivityResult
		// directly skips the dialog and the chooser.
		activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picture));
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// The expected image is the view's bitmap, compressed to JPEG at quality 100 and
		// Base64-encoded with flags 0 (DEFAULT); the posted "Image" field must match it exactly.
		FeedbackActivity.loadBitmapFromView((ImageView) activity.findViewById(R.id.addimage)).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		assertEquals(activity.getString(R.string.success), submit(activity));
		assertEquals(Base64.encodeToString(jpeg.toByteArray(), 0), new JSONObject(posted(title)).getString("Image"));
		// The next feedback, without a new picture, goes without one.
		String next = "Plain " + System.nanoTime();
		assertEquals(activity.getString(R.string.success), submit(fill(activity, 1, next, "reader@example.org")));
		// With no picture, the Image field holds the string "uploads/".
		assertEquals("uploads/", new JSONObject(posted(next)).getString("Image"));
	}
}
