/*
 * Returns the device's Android API level from Build.VERSION.SDK_INT.
 */
package com.alnora.bdttx.happytour.utils;

import android.os.Build;

/** Device information helpers. */
public class BaseTools {

	public static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}
}
