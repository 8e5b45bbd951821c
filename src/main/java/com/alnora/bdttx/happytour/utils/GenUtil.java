/*
 * Thin wrapper that writes a debug-level message to the Android log.
 */
package com.alnora.bdttx.happytour.utils;

import android.util.Log;

/** Debug log helper. */
public class GenUtil {

	public static void print(String tag, String msg) {
		Log.d(tag, msg);
	}
}
