/*
 * State shared between the UI thread, which runs the arrow animations and receives the sensor
 * events, and the Timer thread of QiblaActivity, which polls for new angles.
 */
package com.rennelia.mosque.qiblacompass.logic;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ConcurrencyUtil {

	/** Guards the heading and bearing QiblaCompassManager stores and hands out. */
	public static final ReentrantReadWriteLock directionChangedLock = new ReentrantReadWriteLock();

	private static int numAnimationsOnRun = 0;

	public static synchronized void incrementAnimation() {
		numAnimationsOnRun++;
	}

	public static synchronized void decrementAnimation() {
		numAnimationsOnRun--;
	}

	public static synchronized int getNumAnimationsOnRun() {
		return numAnimationsOnRun;
	}

	public static synchronized boolean isAnyAnimationOnRun() {
		return numAnimationsOnRun > 0;
	}

	public static synchronized void setToZero() {
		numAnimationsOnRun = 0;
	}
}
