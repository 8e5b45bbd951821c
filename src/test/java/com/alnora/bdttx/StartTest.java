/*
 * Checks launch and shutdown. Launch opens the map activity with the main scene loaded and
 * location started. quitApplication empties the scenes and shuts down speech; it also stops
 * location, the float window service and the location service. An uncaught exception on another
 * thread is expected to relaunch the splash screen as a new task and kill the process.
 */
package com.alnora.bdttx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alnora.bdttx.floatwindow.FloatWindowService;
import com.alnora.bdttx.service.GlobalParam;
import com.alnora.bdttx.service.LocalLocationService;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTextToSpeech;

public class StartTest extends AppTest {
	@Test
	public void launchReachesTheMapWithTheMainScene() {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(NewGuidMapActivity_SdkMapNew.class.getName(), next.getComponent().getClassName());
		assertEquals(1, app.sceneList.size());
		assertEquals(GlobalParam.getInstance().getAppMainSceneId(), app.sceneList.get(0).getScene_id());
		assertEquals("Sample Lake Park", app.sceneList.get(0).getScene_name());
		assertTrue(app.isInitBaiduLocation);
	}

	@Test
	public void quitStopsTheAppAndACrashRelaunchesTheSplash() throws Exception {
		shadowOf(app).clearStartedServices();
		app.quitApplication();
		assertTrue(app.sceneList.isEmpty());
		assertFalse(app.isInitBaiduLocation);
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
		// The float window service is expected to stop before the location service.
		assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(LocalLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		app.getTtsServcie();
		// The exception is left uncaught so it reaches the default uncaught-exception handler;
		// join makes sure that handler has run before the checks.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("crash");
		});
		crash.start();
		crash.join();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
