/*
 * Constants shared by the Qibla compass classes. QiblaActivity implements this interface together
 * with NetworkConstants, so the names here must not repeat any of that interface's fields.
 */
package com.rennelia.mosque.qiblacompass.logic;

public interface ConstantUtilInterface {

	/** Latitude of the Kaaba in Mecca, degrees north. */
	public static final double KAABA_LATITUDE = 21.4225;
	/** Longitude of the Kaaba in Mecca, degrees east. */
	public static final double KAABA_LONGITUDE = 39.8262;

	/** Accelerometer z (m/s²) below which the phone is taken to lie face down. */
	public static final float SCREEN_DOWN_Z_THRESHOLD = -5f;
	/**
	 * Accelerometer z (m/s²) above which a face-down phone is taken to be turned back. It is
	 * higher than SCREEN_DOWN_Z_THRESHOLD so readings near the limit do not flip the state back
	 * and forth.
	 */
	public static final float SCREEN_UP_Z_THRESHOLD = -3f;

	/**
	 * Smallest heading change in degrees, measured from the last fetched heading, that counts as a
	 * new north angle. Smaller changes are sensor noise.
	 */
	public static final double HEADING_CHANGE_THRESHOLD = 1.0;

	/** Key of the compass image's rotation in the map from fetchDeltaAngles. */
	public static final String DELTA_KEY_NORTH = "north";
	/** Key of the Qibla bearing from north in the map from fetchDeltaAngles. */
	public static final String DELTA_KEY_QIBLA = "qibla";
}
