/*
 * Helpers of the image screens: in debug builds, StrictMode logs what the thread and the VM do
 * wrong (disk or network on the main thread, leaked objects).
 */
package com.rennelia.mosque.imageutils;

import android.os.StrictMode;

import com.rennelia.irchad.BuildConfig;

public class Utils {
	public static void enableStrictMode() {
		if (BuildConfig.DEBUG) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
		}
	}
}
