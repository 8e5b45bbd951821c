/*
 * Reads int settings from the app's private SharedPreferences file.
 */
package com.alnora.bdttx;

import android.content.Context;

/** Reads the app's own settings file ({@value #PREFERENCE_NAME}). */
public class PreferencesUtils {
	public static final String PREFERENCE_NAME = "bdttx_settings";

	/** The int stored under key, -1 when absent. */
	public static int getInt(Context c, String key) {
		// A stored -1 cannot be told apart from a missing key.
		return c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getInt(key, -1);
	}
}
