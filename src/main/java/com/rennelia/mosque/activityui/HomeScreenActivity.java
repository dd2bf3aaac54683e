/*
 * Home screen that works out the day's prayer times for the device location, counts down to the
 * nearest upcoming one and schedules a wake-up alarm for each upcoming time. setPrayerTime turns
 * the PrayerTime output into adjusted "HH:mm" strings and a list of upcoming Dates. addDjoumoua
 * inserts an extra entry and normalises the strings, and setPrayerCountDown starts a
 * PrayerCountDown whose finish calls setPrayerTime again, so the cycle repeats. A location fix,
 * the 30-second alarm task and the quote timer all feed into this shared state on the UI thread.
 * The screen also has a menu grid, sliding panels with two WebViews, a radio stream toggled from
 * the options menu, rotating quotes and the next event.
 */
package com.rennelia.mosque.activityui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rennelia.irchad.R;
import com.rennelia.mosque.alarmreceiver.AlarmReceiver;
import com.rennelia.mosque.customlayout.SlidingPanel;
import com.rennelia.mosque.network.DownloadImageTask;
import com.rennelia.mosque.network.NetworkConstants;
import com.rennelia.mosque.network.Parser;
import com.rennelia.mosque.network.RetreiveEventData;
import com.rennelia.mosque.prayerlogic.PrayerTime;
import com.rennelia.mosque.uiadapter.MainMenuAdapter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer tasks reach the views only through runOnUiThread, and CountDownTimer and location
 * callbacks arrive on the main thread, so the fields below are only changed from the UI thread.
 */
@SuppressLint("SetJavaScriptEnabled")
public class HomeScreenActivity extends Activity implements NetworkConstants{
	private Context context;
	/**
	 * Parallel lists in which index k of prayerTimes is the time of the name at index k of
	 * prayerNames; both are rebuilt by setPrayerTime and addDjoumoua.
	 */
	private ArrayList<String> prayerTimes;
	private ArrayList<String> prayerNames;
	/**
	 * Upcoming prayer instants, each later than calNow at build time, used by the countdown and
	 * the alarms; the entry inserted by addDjoumoua is never in this list.
	 */
	private List<Date> dates;
	/**
	 * Reference "now" for filtering times; setPrayerTime moves it to 01:00 of the next day once
	 * all of today's times have passed.
	 */
	private Calendar calNow;
	/**
	 * Scratch calendar reused by setPrayerTime and addDjoumoua to shift and compare times.
	 */
	private Calendar tempCal;
	LocationManager locmanager;
	/**
	 * Holds the instant the running countdown targets; it is created in setPrayerTime before
	 * setPrayerCountDown sets it.
	 */
	private Calendar nextAdhanCal;
	private Date currentDate;
	/**
	 * The running countdown; setPrayerCountDown cancels it before replacing it, so only one
	 * countdown drives the timer text.
	 */
	private PrayerCountDown counter;
	/**
	 * Quote rotation timer, cancelled in onDestroy.
	 */
	private Timer timer;
	/**
	 * One-shot location listener, kept so onDestroy can unregister it if no fix has arrived yet.
	 */
	private LocationListener locationListener;
	/**
	 * Index of the next quote to show; methods that loop with a local i shadow this field.
	 */
	int i=0;
	int length;
	
	// Radio components
	private MediaPlayer mediaPlayer;
	
	// Animation fields
	private Animation animShow;
	private Animation animHide;
	private Animation tweetShow;
	private Animation tweetHide;
	
	private ImageView showButton;
	private ImageView hideButton;
	private ImageView fbButton;
	private ImageView hidefbBtn;
	private ImageView tweetButton;
	private ImageView hideTweetBtn;
	private ImageView nextAdhanImageView;
	private ImageView logo;
	/**
	 * Set in onCreateOptionsMenu; the grid handler uses it to reset the radio icon when leaving
	 * the screen.
	 */
	Menu menu;
	private ArrayAdapter<String> adapterHome;
	private TextView messageTxtVw;
	private TextView nextEvent;
	private LinearLayout nextEventLayout;
	private ListView nextEventLstVw;
	
	private TextView timerTxtView;
	private TextView nextAdhanTxtView;
	/**
	 * True while setPrayerTime is computing the next day's times because none of today's are still
	 * ahead.
	 */
	private Boolean nextDay = false;
	/**
	 * Scratch result of formatTime, rewritten on every countdown tick.
	 */
	private String output;
	/**
	 * Mirrors the radio menu icon: true after the stop icon is shown.
	 */
	private Boolean playing = false;
	/**
	 * UTC offset of the default time zone in hours, recomputed at the start of each setPrayerTime
	 * call.
	 */
	double timezone;
	
	// Web related fields
	String url = "http://prayertimes.example/prayer-time/index.php?calcMethod=ISNA&lat=";
	WebView webview;
	WebView webviewfb;
	WebView webviewtweet;
	String lon = "&lon=";
	String offset = "&offset=";
	private String fbURL = "https://www.facebook.com/pages/example-page/000000000000000";
	private String tweetURL = "https://mobile.twitter.com/search?q=examplecommunity";
	private long seconds;
	/**
	 * Static, so a fix outlives a recreated screen; the location listener overwrites it before
	 * recomputing times.
	 */
	static Location location;
	/**
	 * Directory for the log file; appendLog does nothing until onCreate sets it.
	 */
	private static File logDir;
	Bundle savedInstances;
	
	/**
	 * Prayer image ids
	 */
	private Integer[] mThumbIds = { R.drawable.fajr, R.drawable.shuruq,
			R.drawable.dhuhr, R.drawable.dhuhr, R.drawable.asr,
			R.drawable.maghrib, R.drawable.isha, R.drawable.icon };
	
	/**
	 * Rebuilds both lists with every time reformatted as zero-padded "HH:mm" and inserts, after
	 * the second entry, an entry 30 minutes before the original third time, named from
	 * R.string.dhuhr_30min.
	 */
	public void addDjoumoua() {
		ArrayList<String> tempprayerTimes = new ArrayList<String>();
		ArrayList<String> tempprayerNames = new ArrayList<String>();
		int j = 0;
		for (int i = 0; i < prayerTimes.size(); i++) {
			String[] timeArray = prayerTimes.get(i).split(":");
			Date temp = new Date();
			// The Date keeps today's date and the current seconds; only its hour and minute matter
			// for the formatting below.
			temp.setHours(Integer.parseInt(timeArray[0]));
			temp.setMinutes(Integer.parseInt(timeArray[1]));
			tempCal.setTime(temp);
			Date t = tempCal.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",
					Locale.getDefault());
			// Padding turns "4:58" into "04:58", which is what lets the indexOf lookups in
			// setPrayerCountDown and addNotification find these strings.
			tempprayerTimes.add(sdf.format(t));
			tempprayerNames.add(prayerNames.get(i));
			// j equals 1 right after the second entry is copied, so the new entry lands at index
			// 2; prayerTimes.get(2) still reads the list from before this rebuild.
			if (j == 1) {
				appendLog("14==> adding Djoumoua");
				String[] timeArrayDhor = prayerTimes.get(2).split(":");
				Date tempDhor = new Date();
				tempDhor.setHours(Integer.parseInt(timeArrayDhor[0]));
				tempDhor.setMinutes(Integer.parseInt(timeArrayDhor[1]));
				tempCal.setTime(tempDhor);
				// For example, a third time of "13:20" yields an inserted "12:50".
				tempCal.add(Calendar.MINUTE, -30);
				Date tDhor = tempCal.getTime();
				SimpleDateFormat sdfDhor = new SimpleDateFormat("HH:mm",
						Locale.getDefault());
				tempprayerTimes.add(sdfDhor.format(tDhor));
				tempprayerNames.add(getString(R.string.dhuhr_30min));
			}
			j++;
		}
		// Only the lists are replaced; dates was built earlier, so the inserted entry gets no
		// alarm and is never the countdown target.
		prayerTimes = tempprayerTimes;
		prayerNames = tempprayerNames;
		for (int i = 0; i < prayerTimes.size(); i++) {
			appendLog(14 + i + "a ==> added Djoumoua" + prayerTimes.get(i));
		}
	}

	/**
	 * Streams the audio source, starting playback only when asynchronous preparation completes.
	 * Exceptions are printed and swallowed, so a failure leaves the radio silent while the caller
	 * still marks it as playing.
	 */
	public void audioPlayer() {
		try {
			// A playing instance is stopped, released and replaced so that a new data source can
			// be set on a fresh player.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = new MediaPlayer();
			}
			mediaPlayer.setDataSource(audio);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
				}
			});
			mediaPlayer.setVolume(1, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits a millisecond count into zero-padded hours, minutes and seconds. For example,
	 * 3,725,000 ms gives 3725 s, 62 min and 1 h, which becomes "01 : 02 : 05".
	 */
	private String formatTime(long millis) {
		output = "";
		seconds = millis / 1000;
		long minutes = seconds / 60;
		long hours = minutes / 60;
		seconds = seconds % 60;
		minutes = minutes % 60;
		hours = hours % 60;

		String secondsD = String.valueOf(seconds);
		String minutesD = String.valueOf(minutes);
		String hoursD = String.valueOf(hours);

		if (seconds < 10) {
			secondsD = "0" + seconds;
		}
		if (minutes < 10) {
			minutesD = "0" + minutes;
		}
		if (hours < 10) {
			hoursD = "0" + hours;
		}
		output = hoursD + " : " + minutesD + " : " + secondsD;
		return output;
	}

	/**
	 * Wires the menu grid, the three sliding panels and their show and hide buttons; it must run
	 * after setContentView because every view here comes from the layout.
	 */
	private void initSlideView() {
		final SlidingPanel popup = (SlidingPanel) findViewById(R.id.popup_window);
		final SlidingPanel fb = (SlidingPanel) findViewById(R.id.fb_window);
		final SlidingPanel tweet = (SlidingPanel) findViewById(R.id.tweet_window);
		popup.setMinimumHeight((getWindowManager().getDefaultDisplay()
				.getHeight()));
		popup.setMinimumHeight((getWindowManager().getDefaultDisplay().getWidth()));
		// With a display width of 720 the Facebook panel gets a minimum height of (720 + 20) / 2 =
		// 370.
		fb.setMinimumHeight((getWindowManager().getDefaultDisplay().getWidth() + 20) / 2);
		// All panels start hidden; each opens only through its own button below.
		popup.setVisibility(View.GONE);
		fb.setVisibility(View.GONE);
		tweet.setVisibility(View.INVISIBLE);
		
		animShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
		animHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
		tweetShow = AnimationUtils.loadAnimation(this, R.anim.tweet_show);
		tweetHide = AnimationUtils.loadAnimation(this, R.anim.tweet_hide);
		
		GridView gridview = (GridView) findViewById(R.id.menugrid);
		gridview.setAdapter(new MainMenuAdapter(this));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Grid positions map in order to the eight menu entries; positions 1 and 5 also
				// stop the radio and reset its icon and flag.
				switch (position) {
				case 0:
					Intent i = new Intent(HomeScreenActivity.this,
							GeneralInfoActivity.class);
					startActivity(i);
					break;
				case 1:
					i = new Intent(HomeScreenActivity.this,
							MediaListActivity.class);
					startActivity(i);
					if(mediaPlayer.isPlaying()){
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = new MediaPlayer();
						MenuItem item = menu.findItem(R.id.play_audio);
						item.setIcon(R.drawable.radioplay);
						playing = false;
					}
					break;
				case 2:
					i = new Intent(HomeScreenActivity.this,
							ImageGridActivity.class);
					startActivity(i);
					break;
				case 3:
					i = new Intent(HomeScreenActivity.this,
							EventsActivity.class);
					startActivity(i);
					break;
				case 4:
					i = new Intent(HomeScreenActivity.this,
							PrayerTimeListActivity.class);
					// The lists are passed as ArrayList extras, including the entry inserted by
					// addDjoumoua.
					i.putExtra("prayername", prayerNames);
					i.putExtra("prayertime", prayerTimes);
					startActivity(i);
					break;
				case 5:
					i = new Intent(HomeScreenActivity.this, QiblaActivity.class);
					startActivity(i);
					if(mediaPlayer.isPlaying()){
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = new MediaPlayer();
						MenuItem item = menu.findItem(R.id.play_audio);
						item.setIcon(R.drawable.radioplay);
						playing = false;
					}
					break;
				case 6:
					i = new Intent(HomeScreenActivity.this,
							FeedbackActivity.class);
					startActivity(i);
					break;
				case 7:
					i = new Intent(HomeScreenActivity.this,
							DonateActivity.class);
					startActivity(i);
					break;

				}
			}
		});

		showButton = (ImageView) findViewById(R.id.slideshowbtn);
		tweetButton = (ImageView) findViewById(R.id.tweet);
		fbButton = (ImageView) findViewById(R.id.fb);
		 hideTweetBtn = (ImageView) findViewById(R.id.hidetweet);
		 hidefbBtn = (ImageView) findViewById(R.id.hidefb);
		hideButton = (ImageView) findViewById(R.id.slideclosebtn);
		// Keeps the close button above the popup so that it stays tappable once the popup is
		// brought to the front.
		hideButton.bringToFront();

		// While the popup is open its show button is disabled and hidden; the hide handler
		// restores both.
		showButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popup.setVisibility(View.VISIBLE);
				popup.bringToFront();
				popup.startAnimation(animShow);
				showButton.setEnabled(false);
				showButton.setVisibility(View.INVISIBLE);
			}
		});
		
		tweetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				tweet.setVisibility(View.VISIBLE);
				tweetButton.setVisibility(View.INVISIBLE);
				hideTweetBtn.setVisibility(View.VISIBLE);
				hideTweetBtn.startAnimation(tweetShow);
				tweet.startAnimation(tweetShow);
				// Re-raises the popup toggle so that the opened social panel does not cover it.
				showButton.bringToFront();
			}
		});
		
		fbButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				fb.setVisibility(View.VISIBLE);
				fbButton.setVisibility(View.INVISIBLE);
				hidefbBtn.setVisibility(View.VISIBLE);
				hidefbBtn.startAnimation(tweetShow);
				fb.startAnimation(tweetShow);
				showButton.bringToFront();
			}
		});

		hideTweetBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tweet.startAnimation(tweetHide);
				hideTweetBtn.startAnimation(tweetHide);
				tweetButton.setEnabled(true);
				tweet.setVisibility(View.INVISIBLE);
				hideTweetBtn.setVisibility(View.INVISIBLE);
				tweetButton.setVisibility(View.VISIBLE);

			}
		});
		
		hidefbBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fb.startAnimation(tweetHide);
				hidefbBtn.startAnimation(tweetHide);
				fbButton.setEnabled(true);
				fb.setVisibility(View.INVISIBLE);
				hidefbBtn.setVisibility(View.INVISIBLE);
				fbButton.setVisibility(View.VISIBLE);

			}
		});

		// The popup becomes INVISIBLE rather than GONE after hiding, so it keeps its place in the
		// layout.
		hideButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.startAnimation(animHide);
				showButton.setEnabled(true);
				showButton.setVisibility(View.VISIBLE);
				popup.setVisibility(View.INVISIBLE);
			}
		});

	}

	@Override
	public void onCreate(Bundle bundle) {
		logDir = getFilesDir();
		// Location callbacks are delivered through the main thread's looper, so a fix can only
		// trigger setPrayerTime after onCreate has returned and the fields are set.
		location = getlocation(this);
		super.onCreate(bundle);
		savedInstances =bundle;
		setContentView(R.layout.homescreen);
		context = this;
		if (location != null) {
			appendLog("1==>" + location.getLatitude() + "---" + location.getLongitude() + "\n");
		}else{
			appendLog("2==>location null");
		}
		Parser.init();
		appendLog("3===> Sliders initiated");
		
		timerTxtView = (TextView) findViewById(R.id.countdown_time);
		nextAdhanTxtView = (TextView) findViewById(R.id.nexttime);
		nextAdhanImageView = (ImageView) findViewById(R.id.adhanimage);
		tempCal = Calendar.getInstance();
		mediaPlayer = new MediaPlayer();
		currentDate = new Date();
		calNow = Calendar.getInstance();
		calNow.setTime(currentDate);
		setPrayerTime();

		Timer timer2 = new Timer();
		// A single run 30 seconds later schedules the alarms from whatever dates list is current
		// at that moment.
		timer2.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						addNotification();
					}
				});
			}
		}, 30000);

		// Format Home Title
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.custom_bar_home);
		getActionBar().setTitle(R.string.home);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.rgb(164, 202, 199)));

		logo = (ImageView) findViewById(R.id.logo);

		// FB webView
		webviewfb = (WebView) findViewById(R.id.fbWebview);
		webviewfb.getSettings().setJavaScriptEnabled(true);
		webviewfb.getSettings().setUseWideViewPort(true);
		webviewfb.getSettings().setDomStorageEnabled(true);
		// Called from the UI thread, runOnUiThread runs this at once, so the page starts loading
		// before the WebViewClient is attached.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webviewfb.loadUrl(fbURL);
			}
		});
		webviewfb.setWebViewClient(new MyWebViewClient());

		// Tweet webview
		webviewtweet = (WebView) findViewById(R.id.tweetWebview);
		webviewtweet.getSettings().setJavaScriptEnabled(true);
		webviewtweet.getSettings().setUseWideViewPort(true);
		webviewtweet.getSettings().setDomStorageEnabled(true);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webviewtweet.loadUrl(tweetURL);
			}
		});
		webviewtweet.setWebViewClient(new MyWebViewClient());
		initSlideView();

		// The next event is shown once the event task has filled Parser.nextEventList, without
		// blocking the UI thread.
		RetreiveEventData r=new RetreiveEventData(this, null){
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				TextView nextEventTitle = (TextView) findViewById(R.id.nexteventtexttitle);
				ImageView nextEventImage = (ImageView) findViewById(R.id.nexteventimage);
				if (Parser.nextEventList != null && Parser.nextEventList.size() > 0) {
						nextEventTitle.setText(Parser.nextEventList.get(0).getTitle() + "\n" + Parser.nextEventList.get(0).getDate());
						new DownloadImageTask(nextEventImage, HomeScreenActivity.this).execute(Parser.nextEventList.get(0).getImage());
				}
			}
		};
		// The thread-pool executor lets this task run alongside other AsyncTasks instead of
		// waiting in the default serial queue.
		r.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null,null,null);
		//Next Event
		nextEvent = (TextView) findViewById(R.id.nexteventtext);
		nextEventLayout=(LinearLayout) findViewById(R.id.nextevnt);
		// Must follow the two findViewById calls above, because it hides those views on small
		// screens.
		screenSize();
		nextEventLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i =new Intent(HomeScreenActivity.this,EventsActivity.class);
				startActivity(i);	
			}
		});

		// Quotes
		messageTxtVw = (TextView) findViewById(R.id.message);
		messageTxtVw.setVisibility(View.VISIBLE);
		final String[] messages = getResources().getStringArray(R.array.quotes);
		timer = new Timer();
		// Starts at once and then runs every 5 seconds, cycling through the quotes; with three
		// quotes the indexes go 0, 1, 2, 0.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						messageTxtVw.setText(messages[i]);
						i++;
						if (i >= messages.length) {
							i = 0;
						}
					}
				});
			}
		}, 0, 5000);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu_actions, menu);
		Button qrcode=(Button)findViewById(R.id.qrcode);
		this.menu = menu;
		
		qrcode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				Intent i =new Intent(HomeScreenActivity.this,QrCodeActivity.class);
				// The loading dialog is shown and dismissed within the same click, around
				// startActivity.
				Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(true);
				dialog.setContentView(R.layout.loadingdialog);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
				dialog.show();
				startActivity(i);
				dialog.dismiss();
				Log.e("Clc","clicked");

			}
		});
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// The radio, the quote timer, the countdown and a location request still waiting for its
		// first fix are released with the screen.
		mediaPlayer.release();
		timer.cancel();
		if (counter != null) {
			counter.cancel();
		}
		if (locationListener != null) {
			locmanager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
		case R.id.play_audio:
			if (!playing) {
				// The icon and flag switch before playback is confirmed, so they show "playing"
				// even if audioPlayer fails.
				item.setIcon(R.drawable.radiostop);
				audioPlayer();
				playing = true;
			} else {
				// Toggling off stops the player if it is playing, and releases and replaces it in
				// every case, so a stream still preparing does not start later.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = new MediaPlayer();
				item.setIcon(R.drawable.radioplay);
				playing = false;
			}
			break;
		default:
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	/**
	 * Reminder notification
	 * 
	 */
	void addNotification() {
		// Sets an RTC_WAKEUP alarm to AlarmReceiver for each upcoming date, with a message built
		// from the matching name and time. Any exception, including an empty or unset dates list
		// or a time not found in prayerTimes, silently ends the scheduling.
		try {
			if(!dates.isEmpty()){
			Calendar calendar;
			calendar = Calendar.getInstance();
			for (int i = 0; i < dates.size(); i++) {
				calendar.setTime(dates.get(i));
				Log.e("qwe",""+calendar.getTime());
				if (!calendar.before(calNow)) {
					Log.e("nowqwertyuiop","true");
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",Locale.getDefault());
					// Looks up the name by its formatted time, which works only because
					// addDjoumoua zero-pads the stored strings.
					int position = prayerTimes.indexOf(sdf.format(dates.get(i)));
					Intent alarmIntent = new Intent(this, AlarmReceiver.class);

					alarmIntent.putExtra("prayerName", getString(R.string.time_for) + " " + prayerNames.get(position) + " " + getString(R.string.is_now) + " " + sdf.format(dates.get(i)));
					// Each index gets its own request code, so that the alarms for different dates
					// are distinct pending intents rather than one shared intent.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 987654321 + i, alarmIntent, 0);
					AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
					alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), pendingIntent);
					}
			}
			}	
		}catch(Exception e){
			
		}
	}

	/**
	 * Appends one line to log.txt in the app files directory, creating the file if needed; IO
	 * failures are only printed.
	 */
	public static void appendLog(String text) {
		if (logDir == null) {
			return;
		}
		File logFile = new File(logDir, "log.txt");
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// BufferedWriter for performance, true to set append to file flag
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
			buf.append(text);
			buf.newLine();
			buf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	// Prayer Timer
	void setPrayerCountDown() {
		// Targets the date closest to now, shows its time and image, and restarts the countdown
		// toward it; nothing changes while dates is empty.
		if(!dates.isEmpty()){
			 // The comparator never returns 0, and because every date was later than calNow when
			 // the list was built, the closest one is normally the next upcoming time.
			 Date closest = Collections.min(dates, new Comparator<Date>() {
			        public int compare(Date d1, Date d2) {
			            long diff1 = Math.abs(d1.getTime() - System.currentTimeMillis());
			            long diff2 = Math.abs(d2.getTime() - System.currentTimeMillis());
			            return diff1 < diff2 ? -1 : 1;
			        }
			    });

				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",Locale.getDefault());
				Log.e("errtt2",sdf.format(closest));
				Log.e("time",sdf.format(closest));
				// A lookup result of -1 leaves the previous image in place.
				int position = prayerTimes.indexOf(sdf.format(closest));
				nextAdhanTxtView.setText(getString(R.string.next_prayer_tym) + sdf.format(closest));
				Log.e("postion",position+"");
				appendLog("20==> countDown" + position + closest);
				// Positions in prayerTimes after addDjoumoua line up with mThumbIds, where index 2
				// is the inserted entry and index 3 the following one.
				if (position != -1) {
					nextAdhanImageView.setImageResource(mThumbIds[position]);
				}
				nextAdhanCal.setTime(closest);
				Log.e("before",currentDate+"   "+closest+"   "+(nextAdhanCal.getTimeInMillis() - calNow.getTimeInMillis()));
				if (counter != null) {
					counter.cancel();
				}
				// The duration is measured from the current instant, not from calNow, which is moved
				// to 01:00 of the next day after Isha.
				counter = new PrayerCountDown(
						nextAdhanCal.getTimeInMillis() - new Date().getTime(),1000);
				counter.start();
				}
		
	}


	/**
	 * Recomputes the day's prayer times with the ISNA method, applies minute offsets and collects
	 * those still ahead of now. When none remain, it recomputes from 01:00 of the next day. It
	 * runs from onCreate, from each countdown finish and from the first location fix.
	 */
	public void setPrayerTime() {
	
		// Without a fix, fixed coordinates are used so that the times can still be computed.
		if(location==null)
		{
			location=new 	Location("network");
			location.setLatitude(48.8742);
			location.setLongitude(2.347);
		}
		appendLog("4===>setPrayerTime " + location.getLatitude()+location.getLongitude()+"\n");
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		// The offset is in hours; for example, a zone 3,600,000 ms ahead of UTC gives 1.0.
		timezone = Calendar.getInstance().getTimeZone().getOffset(Calendar.getInstance().getTimeInMillis()) / (3600000.0);
		appendLog("5===>setPrayerTime " + timezone+"\n");
		dates = new ArrayList<Date>();
		// Resets the reference to the current instant, undoing any earlier move to the next day.
		calNow.setTime(new Date());
		nextDay=false;
		webview = (WebView) findViewById(R.id.dummyview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new WebAppInterface(context), "droid");
		// At most four passes run, because loop passes 2 only after the fourth.
		int loop = 0;
		do {
			try {
				PrayerTime prayers = new PrayerTime(context);
				double timeZoneLocal = prayers.getTimeZone();
				if (timeZoneLocal != timezone) {
					timezone += timeZoneLocal;
				}
				Log.e("sd","6===>setPrayerTime timezone after daylight"+ timeZoneLocal+"\n");
				prayers.setCalcMethod(prayers.ISNA);
				appendLog("6====timeZoneLocal"+timeZoneLocal);
				Log.e("time"," Lat: " + latitude + " Log: " + longitude + " TimeZOne: " + timezone);
				prayerTimes = prayers.getPrayerTimes(calNow, latitude, longitude, timezone);
				// Index 4 is dropped from both lists together, keeping names and times aligned.
				prayerTimes.remove(4);
				prayerNames = prayers.getTimeNames();
				prayerNames.remove(4);

				nextAdhanCal = Calendar.getInstance();
				TimeZone timez = TimeZone.getDefault();
				double hoursDiff1 = timez.getDSTSavings() / 1000.0 / 3600.0;
				for (int i = 0; i < prayerTimes.size(); i++) {
					Log.e("wait", hoursDiff1+"");
					Log.e("before", prayerTimes.get(i) + "   ");
					appendLog(7+i+" a===>setPrayerTime prayerTime" + prayerTimes.get(i)+"\n");
					String timeString = prayerTimes.get(i);
					String[] timeArray = timeString.split(":");

					if(hoursDiff1!=0){
						timeArray[0] = (Integer.parseInt(timeArray[0])) + "";
						Log.e("Time diff",timeArray[0]);
					}
					
				    // The first time is moved 5 minutes earlier, and the third, fifth and sixth 5
				    // minutes later.
				    if(i==0)
				    timeArray[1]=(Integer.parseInt(timeArray[1])-5)+"";
				    
				    if(i==2 || i==4 ||i==5)
				    timeArray[1]=(Integer.parseInt(timeArray[1])+5)+"";
				    
				    // Negative minutes borrow one hour
				    if((Integer.parseInt(timeArray[1]))<0)
				    {
				    // For example, "05:03" minus 5 gives minutes -2, which becomes 04:58.
				    timeArray[0]=(Integer.parseInt(timeArray[0])-1)+"";	
				    timeArray[1]=(60+Integer.parseInt(timeArray[1]))+"";
				    }
				    // An hour of 24 or more wraps to 0.
				    if((Integer.parseInt(timeArray[0]))>= 24)
					   timeArray[0] = "0";
					prayerTimes.set(i,timeArray[0]+":"+timeArray[1]);
					appendLog(7+i+" b===>setPrayerTime prayerTime" + timeArray[0]+":"+timeArray[1]+"\n");
					// The Date takes today's date and the current seconds, with only its hour and
					// minute replaced.
					Date temp = new Date();
					temp.setHours(Integer.parseInt(timeArray[0]));
					temp.setMinutes(Integer.parseInt(timeArray[1]));
					tempCal.setTime(temp);
					// On a next-day pass both the calendar and the Date move forward a day, so
					// that they compare against calNow at 01:00 tomorrow.
					if(nextDay){
						Log.e("added","true");
					tempCal.add(Calendar.DATE, 1);
					temp.setDate(temp.getDate() + 1);
					}
					// Only times strictly after calNow are kept; adding one clears nextDay, which
					// ends the do-while loop.
					if (calNow.before(tempCal)) {
						nextDay = false;
						dates.add(temp);
					} 
				}if(dates.isEmpty()){ 
					// All of today's times have passed, so the loop runs again from 01:00 of the
					// following day.
					nextDay = true;
					appendLog("14===>next day");
					calNow.add(Calendar.DATE, 1);
					calNow.set(Calendar.HOUR_OF_DAY, 1);
					dates.removeAll(dates);
				}
				// addDjoumoua must run before the countdown, because the countdown's lookup
				// expects the padded strings.
				addDjoumoua();
				setPrayerCountDown();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("calendar",calNow.toString());
			// Exceptions inside the pass are printed and the loop continues, limited by this
			// counter.
			if(loop>2)break;
			loop++;
		} while (nextDay);
	}
	
	/**
	 * Hides the next-event views on small screens only; large and normal layouts keep them.
	 */
	void screenSize(){
		 int screenSize = getResources().getConfiguration().screenLayout &
		            Configuration.SCREENLAYOUT_SIZE_MASK;
		    switch(screenSize) {
		        case Configuration.SCREENLAYOUT_SIZE_LARGE:
		            break;
		        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
		            break;
		        case Configuration.SCREENLAYOUT_SIZE_SMALL:
		        	nextEventLayout.setVisibility(View.GONE);	
		        	nextEvent.setVisibility(View.GONE);
		        default:
		    }
		    	
	}

	/**
	 * Counts down to the next prayer with one-second ticks, updating the timer text on each tick.
	 */
	public class PrayerCountDown extends CountDownTimer {
		Context mContext;

		public PrayerCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Finishing recomputes the times, which schedules the next countdown.
			setPrayerTime();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			timerTxtView.setText(formatTime(millisUntilFinished));
		}

	}
	
	class WebAppInterface {
	    Context mContext;
	    WebAppInterface(Context c) {
	        mContext = c;
	    }
	    @JavascriptInterface
	    public void print(String html){
	    }
	}
	
	/**
	 * Loads every followed link inside the same WebView instead of handing it to another app.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			view.loadUrl(url);
			return true;
		}
	}
	
	  /**
	   * Returns the last known location from the best enabled provider, then from GPS, then from
	   * the network, or null. It also registers a one-shot network listener that stores the first
	   * fix, recomputes the times and unregisters itself.
	   */
	  public Location getlocation(final Context c){
		   Criteria cri = new Criteria();
		   cri.setAccuracy(Criteria.ACCURACY_FINE);
		   cri.setPowerRequirement(Criteria.POWER_LOW);
		   cri.setAltitudeRequired(false);
		   cri.setBearingRequired(false);
		   cri.setSpeedRequired(false);
		   cri.setCostAllowed(false);
		   locmanager=(LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		   // Only enabled providers are considered; with none enabled, no listener is registered
		   // and the lookup skips straight to GPS.
		   String best=locmanager.getBestProvider(cri,true);
		   if(best!=null){
		        locationListener=new LocationListener(){
		             public void onStatusChanged(String provider, int status, Bundle extras) {}
		             public void onProviderEnabled(String provider) {}
		             public void onProviderDisabled(String provider) {}
		             public void onLocationChanged(Location location) {
		            	 Log.e("location updated","Awesome");
		            	 HomeScreenActivity.location=location;
		            	 setPrayerTime();
		            	 locmanager.removeUpdates(this);
		            }
		        };
		        // The listener asks the network provider for updates at least 1 ms apart and at
		        // least 5 metres apart, whatever provider was chosen above.
		        locmanager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 5, locationListener);
		    }
		    Location loc=best==null?null:locmanager.getLastKnownLocation(best);
		    if(null==loc){
		        loc = locmanager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		        if(null==loc){
		            loc = locmanager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		        }
		    }
		    return loc;
		}
}
