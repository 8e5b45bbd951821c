/*
 * Base for Robolectric tests that launch the app the way the device does and drive it with
 * simulated fixes. Before each test it clears static state that would otherwise carry over in the
 * JVM and records every web-interface broadcast into events. It then starts SplashActivity from
 * the launcher intent and creates the location service the splash started. Tests move the user
 * with fix, which goes through GenLocation and starts an auto-play pass, or with placeUser, which
 * does not. They use await to wait for a pass on its worker thread.
 */
package com.alnora.bdttx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alnora.bdttx.ForJson.SpotIndexForTypeSeriable;
import com.alnora.bdttx.ForJson.SpotTypeClass;
import com.alnora.bdttx.service.GenLocation;
import com.alnora.bdttx.service.GeoCoordinate;
import com.alnora.bdttx.service.GlobalParam;
import com.alnora.bdttx.service.LocalLocationService;
import com.alnora.bdttx.trace.TracePointFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import reportserver.ReportServer;

/**
 * Starts the app as its host does: the manifest's launcher (SplashActivity), then the location
 * service it asked for. Reports go to the report server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Started once per JVM and set as proxy in the static block, before any test or app code runs.
	 */
	static final ReportServer SERVER = ReportServer.start(0);
	static final int SUB_SCENE = 1002;
	protected MyApp app;
	protected ServiceController<LocalLocationService> location;
	/** Extras' WEBINFTERFACE_TYPE of every WEB_INTERFACE_EVNET broadcast, with APP_AUTO_PLAY_TAG for 1006. */
	protected final List<String> events = new ArrayList<>();
	/**
	 * Static and only ever increasing, so fix times keep moving forward across tests in the same
	 * JVM.
	 */
	private static long fixes;

	static {
		SERVER.useAsProxy();
	}

	@Before
	public void startApp() {
		// This runs before the application object is read, so the launch starts from no leftover
		// statics or files.
		freshState();
		// Every media source reports a 4000 ms duration and no preparation delay, so playback
		// prepares without waiting.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		app = (MyApp) RuntimeEnvironment.getApplication();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				int type = i.getIntExtra("WEBINFTERFACE_TYPE", 0);
				events.add(type == 1006 ? type + ":" + i.getIntExtra("APP_AUTO_PLAY_TAG", 0) : "" + type);
			}
		}, new IntentFilter(MyApp.WEB_INTERFACE_EVNET));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(SplashActivity.class, launch).setup();
		// Uses the exact intent the splash started; create runs onCreate, which starts location.
		location = Robolectric.buildService(LocalLocationService.class, shadowOf(app).getNextStartedService()).create();
	}

	/** Robolectric's tear-down then ends the app through onTerminate. */
	@After
	public void stopApp() {
		location.destroy();
		// Taking the lock waits for any auto-play pass still running to finish before the final
		// idle.
		synchronized (GlobalParam.playLock) {
			idle();
		}
	}

	/** The app's statics outlive one test in this JVM; a new launch starts from none of them. */
	private static void freshState() {
		ReflectionHelpers.setStaticField(GlobalParam.class, "instance", null);
		ReflectionHelpers.setStaticField(GlobalParam.class, "iCallCounter", 0);
		ReflectionHelpers.setStaticField(GlobalParam.class, "soLast", null);
		ReflectionHelpers.setStaticField(GlobalParam.class, "appAutoModePlayStatus", true);
		ReflectionHelpers.setStaticField(GlobalParam.class, "appAutoModePlayDist", -1);
		ReflectionHelpers.setStaticField(GlobalParam.class, "appDriveAutoPlayDist", -1);
		ReflectionHelpers.setStaticField(GlobalParam.class, "iCounter", 0);
		ReflectionHelpers.<List<?>>getStaticField(GlobalParam.class, "coordList").clear();
		ReflectionHelpers.<List<?>>getStaticField(GlobalParam.class, "newSpotList").clear();
		ReflectionHelpers.<android.util.SparseArray<?>>getStaticField(MyApp.class, "allSpotList").clear();
		ReflectionHelpers.setStaticField(MyApp.class, "lastDate", null);
		ReflectionHelpers.setStaticField(SpotIndexForTypeSeriable.class, "instance", null);
		ReflectionHelpers.setStaticField(SpotTypeClass.class, "instance", null);
		GlobalParam.isFirstPlayInfo = true;
		GenLocation.isFirstLocation = false;
		TracePointFilter.locationPoint_parameter_reset(-1, 0);
		// Deletes the app's files so that data saved by a previous test is not read back.
		deleteTree(new File(MyApp.GetMainPath()));
	}

	static void deleteTree(File f) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion;
		// children go first because a directory must be empty to be deleted.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	/** A GPS fix through Android's LocationManager, as the device would give it, 2 s after the last. */
	protected void fix(double lat, double lng, float accuracy) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(accuracy);
		l.setTime(System.currentTimeMillis());
		// Each fix is 2 s later than the previous one on the elapsed-realtime clock, more than the
		// 1000 ms interval GenLocation requests.
		l.setElapsedRealtimeNanos(++fixes * 2000000000L);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// The listener was registered on the main looper, so idling runs onLocationChanged before
		// this returns.
		idle();
	}

	/** The user's position as GenLocation stores it, without starting an auto-play pass. */
	protected void placeUser(double lat, double lng) {
		GlobalParam.getInstance().setLastLat(lat);
		GlobalParam.getInstance().setLastLng(lng);
		GlobalParam.addLastCoord(new GeoCoordinate(lat, lng));
		// Set just as a stored fix would set it, but GlobalParam.changeEvent is never called.
		GenLocation.isFirstLocation = true;
	}

	protected void addSubScene() {
		app.addSubSceneObject(app.getSceneObject(SUB_SCENE));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until cond holds: the auto-play pass works on its own thread. */
	protected static void await(BooleanSupplier cond) {
		// The limit is ten seconds; each round runs pending main-looper work, then sleeps 10 ms so
		// the worker thread can progress.
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Once the condition holds, a pass may still be inside the lock; taking the lock waits for
		// that pass to end, and idling then runs whatever it posted.
		synchronized (GlobalParam.playLock) {
			idle();
		}
	}
}
