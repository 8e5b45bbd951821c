/*
 * Runs the location pipeline under Robolectric. Each test feeds in a fix, then checks what
 * GenLocation and GlobalParam record, what text-to-speech says and what RingPlayer plays. Speech
 * and playback finish later than the fix, so assertions poll with await before reading results,
 * and they expect the scene tip to be spoken before the spot. Other tests cover the filter fed by
 * buffered coordinates, the region and scene checks, and starting and stopping the location
 * listeners and LocalLocationService.
 */
package com.alnora.bdttx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alnora.bdttx.happytour.utils.DefinitionAdv;
import com.alnora.bdttx.happytour.utils.RingPlayer;
import com.alnora.bdttx.service.GenLocation;
import com.alnora.bdttx.service.GeoCoordinate;
import com.alnora.bdttx.service.GlobalParam;
import com.alnora.bdttx.service.LocalLocationService;

import android.content.Context;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.List;

public class LocationTest extends AppTest {
	/**
	 * Looks up the latest TextToSpeech instance on every call, so it always reads whichever
	 * instance was created last.
	 */
	private List<String> spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	@Test
	public void fixInsideSubSceneSpeaksTheTipThenPlaysTheNearestSpot() {
		addSubScene();
		fix(40.00125, 116.27285, 10);
		assertTrue(GenLocation.isFirstLocation);
		assertEquals(40.00125, GlobalParam.getInstance().getLastLat(), 0);
		// Awaiting the count before indexing keeps get(0) from failing while speech is still
		// pending; the second await waits for the spot text that follows the tip.
		await(() -> spoken().size() == 1);
		assertTrue(spoken().get(0), spoken().get(0).startsWith("Welcome to Sample Garden"));
		await(() -> spoken().size() == 2);
		assertTrue(spoken().get(1), spoken().get(1).contains("Garden Hall"));
		assertNotNull(GlobalParam.getInstance().getPointTag(200101));
		assertTrue(events.toString(), events.contains("1006:200101"));
	}

	@Test
	public void playModeTwoSpeaksTheTipThenPlaysTheSpotsAudioFile() {
		// Play mode 2 is stored before the scene is added and the fix arrives, so after the spoken
		// tip the spot is played from its audio file.
		app.getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, 0).edit().putInt(ApkXFInstaller.PlayModeKey, 2).commit();
		addSubScene();
		fix(40.00125, 116.27285, 10);
		await(() -> spoken().size() == 1);
		assertTrue(spoken().get(0), spoken().get(0).startsWith("Welcome to Sample Garden"));
		RingPlayer rp = RingPlayer.getShareRingPlayer();
		await(() -> rp.currentPlayPath.endsWith("/spot/101/audio.mp3"));
		assertEquals(1, rp.state());
	}

	@Test
	public void fixOutsideEveryScenePlaysNothing() {
		addSubScene();
		fix(39.90, 116.40, 10);
		// Waiting on isFirstLocation shows the fix was processed, so the empty checks below are
		// not racing the pipeline.
		await(() -> GenLocation.isFirstLocation);
		assertTrue(spoken().isEmpty());
		assertTrue(app.pointTagList.isEmpty());
	}

	@Test
	public void twelfthBufferedFixRetunesTheFilterThatDropsWorseFixes() {
		// Twelve buffered coordinates with accuracies 1 to 12 are expected to make a later fix of
		// accuracy 8 be dropped (isFirstLocation stays false) and one of accuracy 7 be accepted
		// and stored.
		for (int accuracy = 1; accuracy <= 12; accuracy++) {
			GeoCoordinate c = new GeoCoordinate(39.99, 116.26);
			c.setAccuracy(accuracy);
			GlobalParam.addLastCoord(c);
		}
		fix(39.995, 116.265, 8);
		assertFalse(GenLocation.isFirstLocation);
		fix(39.995, 116.265, 7);
		assertTrue(GenLocation.isFirstLocation);
		assertEquals(39.995, GlobalParam.getInstance().getLastLat(), 0);
	}

	@Test
	public void chinaChecksFollowTheFixAndTheScene() {
		GlobalParam gp = GlobalParam.getInstance();
		assertTrue(gp.checkInChinaForServer());
		assertEquals(-1, gp.getToDistNew(40.0, 116.275));
		assertFalse(gp.getSceneAreaStatus());
		placeUser(48.8566, 2.3522);
		assertFalse(gp.checkInChinaForServer());
		assertFalse(gp.getSceneAreaStatus());
		assertTrue(gp.checkUserIsChina(false));
		assertTrue(gp.checkSpotIsChina());
		placeUser(40.0, 116.275);
		assertTrue(gp.checkInChinaForServer());
		assertTrue(gp.getSceneAreaStatus());
		// 0.01 degrees of latitude is about 1111 m, and the delta of 1 allows for rounding.
		assertEquals(1111, gp.getToDistNew(40.01, 116.275), 1);
		// Once the scene list is cleared and the main scene folder deleted, the same outside point
		// no longer passes checkUserIsChina(false).
		app.sceneList.clear();
		deleteTree(new File(DefinitionAdv.getScenePath(gp.getAppMainSceneId())));
		placeUser(48.8566, 2.3522);
		assertFalse(gp.checkUserIsChina(false));
	}

	@Test
	public void locationStartsWithTheServiceAndStopsAndRestarts() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		app.stopBaiduLocation();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		app.restartBaiduLocation();
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		// Expected to stop LocalLocationService and then start it again, checked in that order.
		app.restartLocationService();
		assertEquals(LocalLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(LocalLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
