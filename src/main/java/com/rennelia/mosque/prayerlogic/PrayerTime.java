/*
 * Computes the daily prayer times from the sun's position. The Julian day of the date gives the
 * sun's declination and the equation of time, from which solar noon (Dhuhr) follows. Every other
 * time is solar noon plus or minus the hour angle at which the sun reaches a given altitude:
 * 0.833 degrees below the horizon for sunrise and sunset, the method's angle below the horizon
 * for Fajr and Isha, and the altitude where a shadow equals its object's length plus its noon
 * shadow for Asr (Shafii). Each time is computed twice, the second pass using the sun's position
 * at the time found by the first.
 */
package com.rennelia.mosque.prayerlogic;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class PrayerTime {

	/** Islamic Society of North America: Fajr and Isha with the sun 15 degrees below the horizon. */
	public static final int ISNA = 2;

	/** Depression of the sun's centre when its upper edge touches the horizon, refraction included. */
	private static final double SUNRISE_ANGLE = 0.833;
	/** Shadow ratio of Asr: 1 for the Shafii school. */
	private static final double ASR_SHADOW_FACTOR = 1;
	private static final int NUM_ITERATIONS = 2;
	/** First guesses of the times in local solar hours, refined by each pass. */
	private static final double[] FIRST_GUESSES = { 5, 6, 12, 13, 18, 18, 18 };

	private static final int FAJR = 0;
	private static final int SUNRISE = 1;
	private static final int DHUHR = 2;
	private static final int ASR = 3;
	private static final int SUNSET = 4;
	private static final int MAGHRIB = 5;
	private static final int ISHA = 6;

	private int calcMethod = ISNA;
	private double fajrAngle = 15;
	private double ishaAngle = 15;

	/** The times depend only on the date and place, so the context is not kept. */
	public PrayerTime(Context context) {
	}

	public void setCalcMethod(int method) {
		if (method == ISNA) {
			calcMethod = ISNA;
			fajrAngle = 15;
			ishaAngle = 15;
		} else {
			Log.e("PrayerTime", "unknown calculation method: " + method
					+ ", keeping method " + calcMethod);
		}
	}

	/**
	 * Offset of the default time zone from UTC in hours at the current instant, daylight saving
	 * included: 1.0 in Paris in winter, 2.0 in summer, 5.5 in India.
	 */
	public double getTimeZone() {
		TimeZone timeZone = TimeZone.getDefault();
		return timeZone.getOffset(Calendar.getInstance().getTimeInMillis()) / 3600000.0;
	}

	/** The names of the times getPrayerTimes returns, in the same order. */
	public ArrayList<String> getTimeNames() {
		ArrayList<String> names = new ArrayList<String>();
		names.add("Fajr");
		names.add("Sunrise");
		names.add("Dhuhr");
		names.add("Asr");
		names.add("Sunset");
		names.add("Maghrib");
		names.add("Isha");
		return names;
	}

	/**
	 * Returns the 7 times "HH:mm" (24-hour clock) of the calendar date of the given day: Fajr,
	 * Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha. Latitude and longitude are in degrees (north and
	 * east positive) and tZone is the offset from UTC in hours.
	 *
	 * When the sun never gets as low as the Fajr or Isha angle (summer at high latitudes), both
	 * take the middle of the night between sunset and the next sunrise, the time of the sun's
	 * lowest point, where Fajr and Isha meet just before the angle stops being reached. When the
	 * sun never rises or never sets, sunrise and sunset are clamped (to solar noon for a polar
	 * night, to solar midnight for a midnight sun), so no time is ever undefined.
	 */
	public ArrayList<String> getPrayerTimes(Calendar date, double latitude,
			double longitude, double tZone) {
		int year = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH) + 1;
		int day = date.get(Calendar.DAY_OF_MONTH);
		// Julian day at local solar midnight of the date.
		double jDate = julianDate(year, month, day) - longitude / (15 * 24.0);

		double[] times = FIRST_GUESSES.clone();
		for (int i = 0; i < NUM_ITERATIONS; i++) {
			times = computeTimes(jDate, latitude, times);
		}
		adjustHighLatitudes(times);

		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < times.length; i++) {
			result.add(formatTime(times[i] + tZone - longitude / 15));
		}
		return result;
	}

	/**
	 * One pass: each time from the sun's position at its previous estimate, or at its first guess
	 * when the previous pass found none.
	 */
	private double[] computeTimes(double jDate, double latitude, double[] previous) {
		double[] times = new double[previous.length];
		for (int i = 0; i < previous.length; i++) {
			times[i] = Double.isNaN(previous[i]) ? FIRST_GUESSES[i] : previous[i];
		}
		double[] result = new double[times.length];
		result[FAJR] = sunAngleTime(jDate, latitude, fajrAngle, times[FAJR], true,
				false);
		result[SUNRISE] = sunAngleTime(jDate, latitude, SUNRISE_ANGLE,
				times[SUNRISE], true, true);
		result[DHUHR] = midDay(jDate, times[DHUHR]);
		result[ASR] = asrTime(jDate, latitude, times[ASR]);
		result[SUNSET] = sunAngleTime(jDate, latitude, SUNRISE_ANGLE,
				times[SUNSET], false, true);
		result[MAGHRIB] = result[SUNSET];
		result[ISHA] = sunAngleTime(jDate, latitude, ishaAngle, times[ISHA], false,
				false);
		return result;
	}

	/** Fajr or Isha without a result goes to the middle of the night. */
	private void adjustHighLatitudes(double[] times) {
		if (Double.isNaN(times[FAJR]) || Double.isNaN(times[ISHA])) {
			double night = 24 - (times[SUNSET] - times[SUNRISE]);
			double middle = times[SUNSET] + night / 2;
			if (Double.isNaN(times[FAJR])) {
				Log.e("PrayerTime", "Fajr angle never reached, using the middle of the night");
				times[FAJR] = middle;
			}
			if (Double.isNaN(times[ISHA])) {
				Log.e("PrayerTime", "Isha angle never reached, using the middle of the night");
				times[ISHA] = middle;
			}
		}
	}

	/** Solar noon in local solar hours. */
	private double midDay(double jDate, double time) {
		double eqt = sunPosition(jDate + time / 24)[1];
		return fixHour(12 - eqt);
	}

	/**
	 * Time at which the sun is the given angle below the horizon, before noon when ccw is true.
	 * When the sun never reaches that angle, the hour angle is clamped to 0 or 180 degrees if
	 * clamp is true, otherwise the result is NaN.
	 */
	private double sunAngleTime(double jDate, double latitude, double angle,
			double time, boolean ccw, boolean clamp) {
		double decl = sunPosition(jDate + time / 24)[0];
		double noon = midDay(jDate, time);
		double cosT = (-dsin(angle) - dsin(decl) * dsin(latitude))
				/ (dcos(decl) * dcos(latitude));
		if (!(cosT >= -1 && cosT <= 1)) {
			if (!clamp || Double.isNaN(cosT))
				return Double.NaN;
			cosT = Math.max(-1, Math.min(1, cosT));
		}
		double t = darccos(cosT) / 15;
		return noon + (ccw ? -t : t);
	}

	/** Asr: the sun's altitude where a shadow is its object's length times the factor plus its noon shadow. */
	private double asrTime(double jDate, double latitude, double time) {
		double decl = sunPosition(jDate + time / 24)[0];
		double noon = midDay(jDate, time);
		double altitude = darccot(ASR_SHADOW_FACTOR + dtan(Math.abs(latitude - decl)));
		double cosT = (dsin(altitude) - dsin(decl) * dsin(latitude))
				/ (dcos(decl) * dcos(latitude));
		cosT = Math.max(-1, Math.min(1, cosT));
		return noon + darccos(cosT) / 15;
	}

	/**
	 * Declination (degrees) and equation of time (hours) of the sun at the given Julian day, from
	 * the U.S. Naval Observatory's low precision formulas.
	 */
	private double[] sunPosition(double jd) {
		double d = jd - 2451545.0;
		double g = fixAngle(357.529 + 0.98560028 * d);
		double q = fixAngle(280.459 + 0.98564736 * d);
		double l = fixAngle(q + 1.915 * dsin(g) + 0.020 * dsin(2 * g));
		double e = 23.439 - 0.00000036 * d;
		double ra = darctan2(dcos(e) * dsin(l), dcos(l)) / 15;
		double eqt = q / 15 - fixHour(ra);
		double decl = darcsin(dsin(e) * dsin(l));
		return new double[] { decl, eqt };
	}

	/** Julian day at 0h UT of a Gregorian date. */
	private double julianDate(int year, int month, int day) {
		if (month <= 2) {
			year -= 1;
			month += 12;
		}
		double a = Math.floor(year / 100.0);
		double b = 2 - a + Math.floor(a / 4);
		return Math.floor(365.25 * (year + 4716))
				+ Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
	}

	/** Rounds hours to the nearest minute and writes "HH:mm", hours wrapped to 00-23. */
	private String formatTime(double time) {
		if (Double.isNaN(time) || Double.isInfinite(time)) {
			Log.e("PrayerTime", "invalid time: " + time);
			time = 0;
		}
		long minutes = Math.round(fixHour(time) * 60);
		minutes = ((minutes % 1440) + 1440) % 1440;
		return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
	}

	private double fixAngle(double a) {
		a = a - 360.0 * Math.floor(a / 360.0);
		return a < 0 ? a + 360.0 : a;
	}

	private double fixHour(double a) {
		a = a - 24.0 * Math.floor(a / 24.0);
		return a < 0 ? a + 24.0 : a;
	}

	private double dsin(double d) {
		return Math.sin(Math.toRadians(d));
	}

	private double dcos(double d) {
		return Math.cos(Math.toRadians(d));
	}

	private double dtan(double d) {
		return Math.tan(Math.toRadians(d));
	}

	private double darcsin(double x) {
		return Math.toDegrees(Math.asin(x));
	}

	private double darccos(double x) {
		return Math.toDegrees(Math.acos(x));
	}

	private double darctan2(double y, double x) {
		return Math.toDegrees(Math.atan2(y, x));
	}

	private double darccot(double x) {
		return Math.toDegrees(Math.atan(1 / x));
	}
}
