/*
 * Guide-map screen; the static auto-play flag is shared by every instance and can be read without
 * one.
 */
package com.alnora.bdttx;

import android.app.Activity;

/**
 * The guide map screen. Its map SDK is a renderer that is not rebuilt here: this stand-in is a
 * plain Activity that holds the auto-play flag the app sets.
 */
public class NewGuidMapActivity_SdkMapNew extends Activity {
	public static boolean bIsAutoPlay = false;
}
