/*
 * Default locations the Qibla compass can use instead of a live fix. Ids start at 1 and follow
 * the declaration order, so LocationEnum.values()[id - 1] is the constant with that id.
 */
package com.rennelia.mosque.qiblacompass.logic;

import android.content.Context;
import android.location.Location;

public enum LocationEnum {

	MENU_PARIS("Paris", 48.8566, 2.3522),
	MENU_MECCA("Mecca", 21.4225, 39.8262),
	MENU_LONDON("London", 51.5074, -0.1278),
	MENU_NEW_YORK("New York", 40.7128, -74.006),
	MENU_CAIRO("Cairo", 30.0444, 31.2357),
	MENU_INDIA("New Delhi", 28.6139, 77.209);

	private static final String PROVIDER = "default";

	private final String displayName;
	private final double latitude;
	private final double longitude;

	private LocationEnum(String displayName, double latitude, double longitude) {
		this.displayName = displayName;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getId() {
		return ordinal() + 1;
	}

	/** A new Location at this place each call, so callers may change it. */
	public Location getLocation() {
		Location location = new Location(PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	public String getName(Context context) {
		return displayName;
	}
}
