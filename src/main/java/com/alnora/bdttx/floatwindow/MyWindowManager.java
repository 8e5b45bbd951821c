/*
 * Keeps at most one overlay TextView in a static field: create adds it, update sets its text, and
 * close removes it and clears the field. All three are synchronized and do nothing when the window
 * is in the wrong state for them.
 */
package com.alnora.bdttx.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/** The floating interpretation window: one small TextView over other apps. */
public class MyWindowManager {
	private static TextView sView;

	/** Opens the window at the top left; no-op when it is open. */
	@SuppressWarnings("deprecation")
	public static synchronized void createInterpretationWindow(Context c) {
		if (sView != null) return;
		// Using the application context lets the view outlive the service or activity that was
		// passed in.
		Context app = c.getApplicationContext();
		// The window type is TYPE_APPLICATION_OVERLAY from Android O on and TYPE_PHONE before it;
		// FLAG_NOT_FOCUSABLE leaves key input to the windows below.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.TOP | Gravity.START;
		sView = new TextView(app);
		windowManager(app).addView(sView, lp);
	}

	/** Shows text in the window when it is open. */
	public static synchronized void updateInterpretation(String text) {
		if (sView != null) sView.setText(text);
	}

	/** Removes the window when it is open. */
	public static synchronized void Interpretationclose() {
		if (sView == null) return;
		// Removes the view through its own context, the same one it was added with.
		windowManager(sView.getContext()).removeView(sView);
		sView = null;
	}

	private static WindowManager windowManager(Context c) {
		return (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
	}
}
