/*
 * Service that opens the floating window when it is created. It then refreshes the window text
 * from MyApp's playing point tag once a second on the main thread, showing "" when nothing plays.
 */
package com.alnora.bdttx.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alnora.bdttx.MyApp;
import com.alnora.bdttx.rangeaudio.PointTag;

/** Keeps the interpretation window open and shows the playing item's name, refreshed every second. */
public class FloatWindowService extends Service {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			PointTag pt = MyApp.getInstance().getPlayPointTag();
			MyWindowManager.updateInterpretation(pt == null ? "" : pt.getPlayName());
			// Reposting itself keeps the loop going until onDestroy removes it.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		MyWindowManager.createInterpretationWindow(this);
		handler.post(refresh);
	}

	@Override
	public void onDestroy() {
		// Stops the loop before removing the window. onBind returns null, so the service can only
		// be started, not bound.
		handler.removeCallbacks(refresh);
		MyWindowManager.Interpretationclose();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
