// Stand-in for the Umeng analytics SDK (not rebuilt here): it only logs, nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Stand-in for Umeng's MobclickAgent: logs the calls only. */
public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
		// Umeng's real method fetches online parameters from its servers; here nothing is fetched.
		Log.d("MobclickAgent", "updateOnlineConfig (stand-in, nothing sent)");
	}
}
