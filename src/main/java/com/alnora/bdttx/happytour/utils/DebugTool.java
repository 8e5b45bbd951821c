/*
 * Timing logger: each call logs how long it has been since the previous call, tracked in one
 * static timestamp shared by all tags.
 */
package com.alnora.bdttx.happytour.utils;

import android.util.Log;

/** Logs the time elapsed between successive calls. */
public class DebugTool {
	private static long last;

	/** Logs the ms since the previous call (0 on the first one). */
	public static synchronized void getElapseTime(String tag) {
		long now = System.currentTimeMillis();
		Log.d("DebugTool", tag + " " + (last == 0 ? 0 : now - last) + " ms");
		last = now;
	}
}
