/*
 * Shows a Qibla compass whose two arrow images are rotated to match the device heading and the
 * Qibla direction from the current location. Location and accelerometer or magnetic sensor updates
 * go to the shared QiblaCompassManager. A 200 ms timer polls that manager for angle deltas, but
 * only after signalForAngleChange has been called and while no rotation animation is running. It
 * posts them to a UI-thread Handler, which starts RotateAnimations. A counter in ConcurrencyUtil
 * is raised per started animation and lowered in onAnimationEnd; this is what gates the next poll.
 * Preferences decide between live location updates and a stored default location.
 */
package com.rennelia.mosque.activityui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennelia.irchad.R;
import com.rennelia.mosque.network.NetworkConstants;
import com.rennelia.mosque.qiblacompass.logic.ConcurrencyUtil;
import com.rennelia.mosque.qiblacompass.logic.ConstantUtilInterface;
import com.rennelia.mosque.qiblacompass.logic.LocationEnum;
import com.rennelia.mosque.qiblacompass.logic.QiblaCompassManager;

import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class QiblaActivity extends Activity implements
		Animation.AnimationListener, SharedPreferences.OnSharedPreferenceChangeListener,
		ConstantUtilInterface, NetworkConstants {

	private RotateAnimation animation;
	/**
	 * Set by signalForAngleChange and cleared by the handler once the arrows are rotated. While
	 * false, the timer task never fetches deltas from the manager.
	 */
	private boolean angleSignaled = false;
	private ImageView compassImageView;
	public Location currentLocation = null;
	/**
	 * Cleared by onScreenDown and set by onScreenUp. The arrows are only shown while it is true.
	 */
	private boolean faceUp = true;
	/**
	 * True once a live fix has arrived. A default location leaves it false but sets
	 * currentLocation, which is still enough to show the arrows.
	 */
	private boolean gpsLocationFound = true;
	public boolean isGPSRegistered = false;
	public boolean isRegistered = false;
	/**
	 * Rotation in degrees that the compass image holds at the end of its last animation. It is the
	 * start angle of the next one.
	 */
	private double lastNorthAngle = 0;
	private double lastQiblaAngle = 0;
	/**
	 * Qibla offset measured from north. It is kept so the Qibla arrow can follow a north-only
	 * change by adding it to the new north angle.
	 */
	private double lastQiblaAngleFromN = 0;
	/**
	 * Text stored by setLocationText(String) and only written to the screen by
	 * requestForValidationOfQibla.
	 */
	private String location_line2 = "";

	/**
	 * Built while the activity is constructed on the main thread, so messages posted from the
	 * Timer thread run here and can start view animations.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {

				Bundle bundle = msg.getData();
				boolean isQiblaChanged = bundle.getBoolean("qibla");
				boolean isCompassChanged = bundle.getBoolean("compass");
				double qiblaNewAngle = 0;
				double compassNewAngle = 0;
				// A delta is read only when its flag is set. Otherwise the angle stays 0 and the
				// flag tells syncQiblaAndNorthArrow to ignore it.
				if (isQiblaChanged)
					qiblaNewAngle = bundle.getDouble("qiblaDelta");
				if (isCompassChanged)
					compassNewAngle = bundle.getDouble("compassDelta");
				QiblaActivity.this.syncQiblaAndNorthArrow(compassNewAngle,
						qiblaNewAngle, isCompassChanged, isQiblaChanged);

				// Cleared only after the animations have been started, so the timer will not fetch
				// again until the next signal.
				QiblaActivity.this.angleSignaled = false;
			}
		}

	};

	private SharedPreferences prefs;
	/**
	 * Registered below as the listener for both location and sensor updates. It holds the delta
	 * angles the timer fetches.
	 */
	private final QiblaCompassManager qiblaManager = new QiblaCompassManager(
			this);

	private ImageView qiblaImageView;

	private Timer timer = null;

	private void cancelSchedule() {
		if (timer == null)
			return;
		timer.cancel();
	}

	/**
	 * Formats degrees and minutes of the absolute values, using floor for degrees and the
	 * remaining fraction times 60 for minutes. For example, 35.5 gives 35 and 30, and -12.3 gives
	 * 12 and 18. The sign picks N/S and E/W.
	 */
	private String getLocationForPrint(double latitude, double longitude) {
		int latDegree = (int) Math.floor(Math.abs(latitude));
		int lonDegree = (int) Math.floor(Math.abs(longitude));

		String north = getString(R.string.latitude_south);
		String east = getString(R.string.longitude_west);
		// A value of exactly 0 gets the south or west label.
		if (latitude > 0) {
			north = getString(R.string.latitude_north);
		}
		if (longitude > 0) {
			east = getString(R.string.longitude_east);
		}
		// Multiplying by 100 and then by 3/5 equals multiplying by 60. A fraction of 0.25 becomes
		// 25, then 15 minutes.
		double latTempmin = (Math.abs(latitude) - latDegree) * 100;
		latTempmin = (3 * latTempmin) / 5;
		int latMinute = (int) Math.floor(latTempmin);

		double lonTempmin = (Math.abs(longitude) - lonDegree) * 100;
		lonTempmin = (3 * lonTempmin) / 5;
		int lonMinute = (int) Math.floor(lonTempmin);

		return String.format(getString(R.string.geo_location_info), latDegree,
				latMinute, north, lonDegree, lonMinute, east);
	}

	/**
	 * Runs on the Timer thread every 200 ms. It only reads state and hands the real work to
	 * mHandler.
	 */
	private TimerTask getTimerTask() {
		TimerTask timerTask = new TimerTask() {
			public void run() {
				// Polling is skipped while any animation is running, so an arrow never gets a new
				// rotation in the middle of one.
				if (angleSignaled && !ConcurrencyUtil.isAnyAnimationOnRun()) {
					Map<String, Double> newAnglesMap = qiblaManager
							.fetchDeltaAngles();
					Double newNorthAngle = newAnglesMap.get("north");
					Double newQiblaAngle = newAnglesMap.get("qibla");
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					Bundle bundle = new Bundle();
					if (newNorthAngle == null)
						bundle.putBoolean("compass", false);
					else {
						// The count goes up once for each arrow that will be animated, to match
						// the one decrement each animation's onAnimationEnd makes.
						ConcurrencyUtil.incrementAnimation();
						bundle.putBoolean("compass", true);
						bundle.putDouble("compassDelta", newNorthAngle);
					}
					if (newQiblaAngle == null) {
						bundle.putBoolean("qibla", false);
						// A heading change turns the Qibla arrow too.
						if (newNorthAngle != null)
							ConcurrencyUtil.incrementAnimation();
					} else {
						ConcurrencyUtil.incrementAnimation();
						bundle.putBoolean("qibla", true);
						bundle.putDouble("qiblaDelta", newQiblaAngle);
					}
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				} else if (ConcurrencyUtil.getNumAnimationsOnRun() < 0) {
					Log.e("namaz",
							" Number of animations are negetive numOfAnimation: "
									+ ConcurrencyUtil
											.getNumAnimationsOnRun());
				}
			}
		};
		return timerTask;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The decrement is guarded so that this method alone never pushes the count below zero.
		if (ConcurrencyUtil.getNumAnimationsOnRun() <= 0) {
			Log.e("namaz", "An animation ended but no animation was on run!!!!!!!!!");
		} else {
			ConcurrencyUtil.decrementAnimation();
		}
		// Restarts the polling timer, so a fresh poll can follow right after each rotation.
		schedule();

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.cancelSchedule();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qibla);

		this.getActionBar().setTitle(R.string.home);

		getActionBar().setDisplayShowHomeEnabled(false);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.rgb(164, 202, 199)));
		Toast.makeText(this, R.string.updating_loc, Toast.LENGTH_LONG).show();
		// Starts sensors and the timer before preferences or image views are read; location
		// updates follow from the GPS preference below. onResume registers them again after this.
		registerListeners();

		Context context = getApplicationContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		prefs.registerOnSharedPreferenceChangeListener(this);

		String gpsPrefKey = getString(R.string.gps_pref_key);

		TextView locationText = (TextView) findViewById(R.id.location_text_line2);
		TextView noLocationText = (TextView) findViewById(R.id.noLocationText);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/kufi.ttf");
		tf = Typeface.create(tf, Typeface.BOLD);
		// The bundled kufi font in bold is used only when the device language is "fa". Every other
		// language gets the system serif face.
		if ("fa".equals(Locale.getDefault().getLanguage())) {
			locationText.setTypeface(tf);
			noLocationText.setTypeface(tf);
		} else {
			locationText.setTypeface(Typeface.SERIF);
			noLocationText.setTypeface(Typeface.SERIF);
		}
		boolean isGPS;

		// The preference may be stored as a string or as a boolean. Reading it as a string throws
		// ClassCastException in the boolean case, which falls back to getBoolean.
		try {
			isGPS = Boolean.parseBoolean(prefs.getString(gpsPrefKey, "false"));
			Log.e("Pref", isGPS + "");
		} catch (ClassCastException classCastEx) {
			isGPS = prefs.getBoolean(gpsPrefKey, false);
		}
		// GPS is used until the user turns the preference off.
		if (!prefs.contains(gpsPrefKey))
			isGPS = true;
		if (!isGPS) {
			unregisterForGPS();
			this.useDefaultLocation(prefs,
					this.getString(R.string.state_location_pref_key));
		} else {
			// onGPSOn resets gpsLocationFound, so the arrows wait for a fix or a last known
			// location.
			registerForGPS();
			onGPSOn();
		}

		// The handler rotates these fields, so they must be set before the first animation message
		// is handled.
		qiblaImageView = (ImageView) findViewById(R.id.arrowImage);
		compassImageView = (ImageView) findViewById(R.id.compassImage);
	}

	/**
	 * Because currentLocation is set, requestForValidationOfQibla shows the arrows even though
	 * gpsLocationFound is false.
	 */
	private void onGPSOff(Location defaultLocation) {
		currentLocation = defaultLocation;
		gpsLocationFound = false;
		requestForValidationOfQibla();
	}

	private void setLocationText() {
		TextView textView2 = (TextView) findViewById(R.id.location_text_line2);
		textView2
				.setText(getLocationForPrint(currentLocation.getLatitude(),
						currentLocation.getLongitude()));
	}

	private void onGPSOn() {
		gpsLocationFound = false;
		onInvalidateQible(getString(R.string.no_location_yet));
	}

	private void onInvalidateQible(String message) {
		((TextView) findViewById(R.id.noLocationText)).setText(message);
		findViewById(R.id.noLocationLayout).setVisibility(View.VISIBLE);
		findViewById(R.id.textLayout).setVisibility(View.INVISIBLE);
		findViewById(R.id.qiblaLayout).setVisibility(View.INVISIBLE);
		findViewById(R.id.arrowImage).setVisibility(View.INVISIBLE);
		findViewById(R.id.compassImage).setVisibility(View.INVISIBLE);
	}

	public void onNewLocationFromGPS(Location location) {
		gpsLocationFound = true;
		currentLocation = location;
		Log.e("new location",
				currentLocation.getLatitude() + "\t"
						+ currentLocation.getLongitude());
		// The one-argument setLocationText only stores the string. requestForValidationOfQibla is
		// what shows it.
		setLocationText(getLocationForPrint(location.getLatitude(),
				location.getLongitude()));
		requestForValidationOfQibla();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.qible_actionbar, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.qibla_video:

			Intent intent = new Intent(QiblaActivity.this, MapActivity.class);
			QiblaActivity.this.startActivity(intent);
			break;
		// Any other item, including the home/up button, behaves like the back key.
		default:
			super.onBackPressed();
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Resets the shared animation count, so animations still running when the activity pauses
		// cannot block the timer's polling after resume.
		ConcurrencyUtil.setToZero();
		ConcurrencyUtil.directionChangedLock.readLock();
		unregisterListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerListeners();
	}

	public void onScreenDown() {
		faceUp = false;
		onInvalidateQible(getString(R.string.screen_down_text));
	}

	public void onScreenUp() {
		faceUp = true;
		requestForValidationOfQibla();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		String gpsPrefKey = getString(R.string.gps_pref_key);
		String defaultLocationPrefKey = getString(R.string.state_location_pref_key);

		// Parsed the same way as in onCreate: string first, boolean as fallback.
		if (gpsPrefKey.equals(key)) {
			boolean isGPS;

			try {
				isGPS = Boolean.parseBoolean(sharedPreferences.getString(key,
						"false"));
			} catch (ClassCastException classCastEx) {
				isGPS = sharedPreferences.getBoolean(key, false);
			}

			if (!sharedPreferences.contains(key))
				isGPS = true;
			if (isGPS) {
				registerForGPS();
				// The old location is dropped so no stale position shows while waiting for a new
				// fix.
				currentLocation = null;
				onGPSOn();
			} else {
				useDefaultLocation(sharedPreferences,
						defaultLocationPrefKey);
				unregisterForGPS();
			}

		} else if (defaultLocationPrefKey.equals(key)) {
			sharedPreferences.edit().putBoolean(gpsPrefKey, false).commit();
			unregisterForGPS();
			this.useDefaultLocation(sharedPreferences, key);
		}

		else {
			Log.e("namaz", "preference with key:" + key
					+ " is changed and it is not handled properly");
		}
	}

	/**
	 * Subscribes qiblaManager to updates from the best enabled provider and from the GPS and
	 * network providers the device has. Each uses a 30000 ms minimum interval and a 2000 m minimum
	 * distance.
	 */
	private void registerForGPS() {
		Criteria criteria = new Criteria(); // You can customize this class for
											// better
		// location services
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(false);
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// The second argument true limits the choice to enabled providers. It returns null when
		// none matches, hence the check below.
		String provider = locationManager.getBestProvider(criteria, true);
		Log.e("Provider", "" + provider);
		if (provider != null)
			locationManager.requestLocationUpdates(provider, 30000, 2000,
					qiblaManager);
		// Asking for a provider the device does not have throws.
		if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null)
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 30000, 2000, qiblaManager);
		if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null)
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 30000, 2000, qiblaManager);
		Location lastKnownLocation = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (lastKnownLocation == null) {
			lastKnownLocation = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		// Feeding the last known fix to the manager at once lets the compass work before the first
		// new update arrives.
		if (lastKnownLocation != null)
			qiblaManager.onLocationChanged(lastKnownLocation);
		isGPSRegistered = true;
	}

	private void registerListeners() {
		PreferenceManager
				.getDefaultSharedPreferences(this.getApplicationContext());

		// Location updates start again only if the GPS preference had them on.
		if (isGPSRegistered)
			registerForGPS();

		SensorManager mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor gsensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Sensor msensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		// The accelerometer and the magnetic field sensor are both sent to the manager, which
		// needs the pair to work out a heading. SENSOR_DELAY_GAME gives frequent readings.
		mSensorManager.registerListener(qiblaManager, gsensor,
				SensorManager.SENSOR_DELAY_GAME);
		mSensorManager.registerListener(qiblaManager, msensor,
				SensorManager.SENSOR_DELAY_GAME);
		schedule();
		isRegistered = true;
	}

	/**
	 * Decides what the screen shows. With the phone face up and a location known, the arrows and
	 * location text are shown. Face down goes to onScreenDown, and no location at all goes to
	 * onGPSOn.
	 */
	private void requestForValidationOfQibla() {
		TextView textView2 = (TextView) findViewById(R.id.location_text_line2);
		ImageView arrowImage = (ImageView) findViewById(R.id.arrowImage);
		ImageView compassImage = (ImageView) findViewById(R.id.compassImage);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.qiblaLayout);
		LinearLayout noLocationLayout = (LinearLayout) findViewById(R.id.noLocationLayout);
		if (faceUp && (gpsLocationFound || currentLocation != null)) {
			textView2.setVisibility(View.VISIBLE);
			textView2.setText(location_line2);
			((LinearLayout) findViewById(R.id.textLayout))
					.setVisibility(View.VISIBLE);
			noLocationLayout.setVisibility(View.INVISIBLE);
			frameLayout.setVisibility(View.VISIBLE);
			arrowImage.setVisibility(View.VISIBLE);
			compassImage.setVisibility(View.VISIBLE);

		} else if (!faceUp) {
			Log.e("gps found2", "true");
			onScreenDown();
		} else if (!gpsLocationFound && currentLocation == null) {
			Log.e("gps found3", "true");
			onGPSOn();
		}
	}

	private double rotateImageView(double newAngle, double fromDegree,
			ImageView imageView) {

		// Java's % keeps the sign, so angles stay between -360 and 360 rather than being forced
		// positive.
		newAngle = newAngle % 360;
		double degreeToRotate = (fromDegree - newAngle) % 360;

		// Duration scales at 2000 ms per full turn. Going from 90 to 0 gives a difference of 90,
		// so the animation lasts 500 ms.
		long animationTime = (long) (Math.abs(degreeToRotate) * 2000 / 360);

		// This adjusted value only feeds the log line. The animation itself runs straight from
		// fromDegree to toDegree.
		if (degreeToRotate > 180)
			degreeToRotate -= 360;
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.qiblaLayout);
		float toDegree = (float) (newAngle % 360);
		int width = Math.abs(frameLayout.getRight() - frameLayout.getLeft());
		int height = Math.abs(frameLayout.getBottom() - frameLayout.getTop());
		// The pivot is the centre of the qiblaLayout frame, not of the image being rotated.
		float pivotX = width / 2.0f;
		float pivotY = height / 2.0f;
		animation = new RotateAnimation((float) fromDegree,
				toDegree, pivotX, pivotY);
		animation.setRepeatCount(0);
		animation.setDuration(animationTime);
		animation.setInterpolator(new LinearInterpolator());
		animation.setFillEnabled(true);
		// Fill-after keeps the image at toDegree once the animation ends, and that is why the
		// return value can be the next start angle.
		animation.setFillAfter(true);
		// Each animation reports to this activity, so onAnimationEnd lowers the shared count and
		// reschedules the timer.
		animation.setAnimationListener(this);
		Log.e("namaz", "rotating image from degree:" + fromDegree
				+ " degree to rotate: " + degreeToRotate + " ImageView: "
				+ imageView.getId());
		imageView.startAnimation(animation);
		return toDegree;
	}

	/**
	 * Always replaces the timer with a new one whose first run is immediate and which repeats
	 * every 200 ms. Any earlier timer is cancelled first.
	 */
	private void schedule() {

		if (timer == null) {
			timer = new Timer();
			timer.schedule(getTimerTask(), 0, 200);
		} else {
			timer.cancel();
			timer = new Timer();
			timer.schedule(getTimerTask(), 0, 200);
		}
	}
	public void setLocationText(String locationForPrint) {
		location_line2 = locationForPrint;
	}
	public void signalForAngleChange() {
		this.angleSignaled = true;
	}

	/**
	 * The Qibla arrow's absolute angle is its offset from north plus the north angle. With north
	 * at 30 and a Qibla delta of 100, the Qibla arrow turns to 130. A north-only change reuses the
	 * stored offset, so the Qibla arrow moves with the compass.
	 */
	public void syncQiblaAndNorthArrow(double northNewAngle,
			double qiblaNewAngle, boolean northChanged, boolean qiblaChanged) {
		if (northChanged) {
			lastNorthAngle = rotateImageView(northNewAngle, lastNorthAngle,
					compassImageView);
			// A nonzero Qibla value without its flag is still taken as the new offset.
			if (!qiblaChanged && qiblaNewAngle != 0) {
				lastQiblaAngleFromN = qiblaNewAngle;
				lastQiblaAngle = rotateImageView(qiblaNewAngle + northNewAngle,
						lastQiblaAngle, qiblaImageView);
			} else if (!qiblaChanged && qiblaNewAngle == 0) {
				lastQiblaAngle = rotateImageView(lastQiblaAngleFromN
						+ northNewAngle, lastQiblaAngle, qiblaImageView);
			}
		}
		// A Qibla change uses lastNorthAngle. If north also changed above, that field already
		// holds the new heading.
		if (qiblaChanged) {
			lastQiblaAngleFromN = qiblaNewAngle;
			lastQiblaAngle = rotateImageView(qiblaNewAngle + lastNorthAngle,
					lastQiblaAngle, qiblaImageView);

		}
	}

	private void unregisterForGPS() {

		((LocationManager) getSystemService(LOCATION_SERVICE))
				.removeUpdates(qiblaManager);
		isGPSRegistered = false;
	}

	/**
	 * Stops location and sensor callbacks to the manager and the Timer; registerListeners starts
	 * them again.
	 */
	private void unregisterListeners() {
		((LocationManager) getSystemService(LOCATION_SERVICE))
				.removeUpdates(qiblaManager);
		((LocationManager) getSystemService(LOCATION_SERVICE))
				.removeUpdates(qiblaManager);
		SensorManager mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor gsensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Sensor msensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		mSensorManager.unregisterListener(qiblaManager, gsensor);
		mSensorManager.unregisterListener(qiblaManager, msensor);
		cancelSchedule();
	}

	/**
	 * The preference stores a 1-based id as a string and defaults to the MENU_INDIA id. The id
	 * minus one indexes LocationEnum.values(), so id 1 selects the first constant.
	 */
	private void useDefaultLocation(SharedPreferences prefs, String key) {
		Log.e("Using default", "true");
		int defLocationID = Integer.parseInt(prefs.getString(key,
				"" + LocationEnum.MENU_INDIA.getId()));

		LocationEnum locationEnum = LocationEnum.values()[defLocationID - 1];
		Location location = locationEnum.getLocation();
		// The manager gets the fixed location as if it were a normal location update.
		qiblaManager.onLocationChanged(location);
		setLocationText(String.format(
				getString(R.string.default_location_text), ""));
		Toast.makeText(this,
				"Using default location\n" + locationEnum.getName(this),
				Toast.LENGTH_SHORT).show();

		// Sets currentLocation and re-evaluates the screen, so the arrows appear for the default
		// location.
		this.onGPSOff(location);
	}
}
