/*
 * Covers state that outlives memory: launch and update reports captured by ReportServer, play
 * history saved and reloaded, and preference-backed settings. It also covers onsite spot files
 * merged into the spot data, guest info, marker files and map label images, and debug logs.
 * restart() discards the GlobalParam singleton, so the next getInstance has to rebuild from saved
 * data; that is how persistence is checked.
 */
package com.alnora.bdttx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alnora.bdttx.ForJson.Spotindex;
import com.alnora.bdttx.data.SpotPlace;
import com.alnora.bdttx.happytour.download.FileUtil;
import com.alnora.bdttx.happytour.utils.DefinitionAdv;
import com.alnora.bdttx.service.GlobalParam;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import reportserver.ReportServer;

public class StateTest extends AppTest {
	/**
	 * Returns the first request whose URL plus body contains the text, or null. requests() returns
	 * a copy, so each call also sees requests recorded since the last one.
	 */
	private static ReportServer.Request report(String part) {
		for (ReportServer.Request r : SERVER.requests()) {
			if ((r.url + r.body).contains(part)) {
				return r;
			}
		}
		return null;
	}

	private static GlobalParam restart() {
		// Nulls the static field "instance" by reflection, so the next getInstance() is expected
		// to rebuild from saved data.
		ReflectionHelpers.setStaticField(GlobalParam.class, "instance", null);
		return GlobalParam.getInstance();
	}

	@Test
	public void launchReportCountsLaunchesAndReachesTheServer() {
		// The first launch records logintime 1; updatedate then sends a POST carrying logintime 2.
		await(() -> app.getSharedPreferences("apkinformation", 0).getInt("logintime", 0) == 1);
		app.updatedate();
		await(() -> report("\"logintime\":\"2\"") != null);
		ReportServer.Request r = report("\"logintime\":\"2\"");
		assertEquals("POST", r.method);
		assertTrue(r.url, r.url.startsWith("http://www.tour-share.example/share/datewh?id="));
		assertTrue(r.url, r.url.contains("&packagename=com.alnora.bdttx&storename=official&time="));
		assertTrue(r.body, r.body.contains("\"youmengsdk\":\"bdttx-analytics-key\",\"packagename\":\"com.alnora.bdttx\""));
		assertTrue(r.body, r.body.contains("\"version\":\"1.0\""));
	}

	@Test
	public void tourUpdateReportIsSentWithItsFields() {
		// The GET query is expected to carry type=5 and status=0 and to end with audio=-1.
		GlobalParam.tourDataUpdate(5);
		await(() -> report("TourUpdate?") != null);
		ReportServer.Request r = report("TourUpdate?");
		assertEquals("GET", r.method);
		assertTrue(r.url, r.url.contains("&p=com.alnora.bdttx&v=1.0&time="));
		assertTrue(r.url, r.url.contains("&status=0&type=5&gps="));
		assertTrue(r.url, r.url.endsWith("&umeng=official&audio=-1"));
	}

	@Test
	public void playHistorySurvivesARestartAndEndsWithTheDay() {
		GlobalParam gp = GlobalParam.getInstance();
		gp.setLastTimer(System.currentTimeMillis());
		gp.addSpotPlayItem(gp.getSpotPlaceForName("East Gate"));
		gp = restart();
		assertNotNull(gp.getPointTag(200001));
		// Moving the last timer back two days (2 × 86400000 ms) and saving empties the reloaded
		// history, while a reload at the current time keeps East Gate.
		gp.setLastTimer(System.currentTimeMillis() - 2 * 86400000L);
		gp.SaveObjectData();
		assertNull(restart().getPointTag(200001));
	}

	@Test
	public void settingsAreStoredAndTheDriveDistanceIsClamped() {
		// 15 is clamped to 10, and 0 is stored as 1 in the ifremind preferences.
		GlobalParam.setAppDriveAutoPlayDist(15);
		assertEquals(10, GlobalParam.getAppDriveAutoPlayDist());
		GlobalParam.setAppDriveAutoPlayDist(0);
		assertEquals(1, app.getSharedPreferences("ifremind", 0).getInt(GlobalParam.AUTO_PLAY_DIST_TAG, 0));
		// The play area is 0 with auto play type on and 1000 with it off. Choosing distance 3 with
		// auto mode play off for the main scene gives 3 × 1000 = 3000.
		assertEquals(0, GlobalParam.getAppPlayArea());
		GlobalParam.setAppAutoPlayType(false);
		assertEquals(1000, GlobalParam.getAppPlayArea());
		GlobalParam.setAppAutoPlayType(true);
		GlobalParam.setAppAutoModePlayDist(3);
		GlobalParam.setAppAutoModePlayStatus(app.getSceneObject(), false);
		assertEquals(3000, GlobalParam.getAppPlayArea());
		GlobalParam.setSceneAutoPlay(false);
		assertFalse(GlobalParam.getAppAutoPlay());
		assertTrue(app.getAutoPlayMarker());
		app.setSceneAutoDialog(true);
		app.setAutoPlayMarkerCenterSwitch(true);
		app.setGuideDialog(true);
		assertTrue(app.getSceneAutoDialog() && app.getAutoPlayMarkerCenterSwitch() && app.getGuideDialog());
		assertFalse(GlobalParam.isAllowDriveMode());
		assertEquals(0, GlobalParam.getMaxDriveArea());
		assertTrue(GlobalParam.AppSceneDensityIsOk());
	}

	@Test
	public void spotTypesAreSelectedShownAndExported() {
		assertEquals("[{1=Sights}, {2=Bridges}]", GlobalParam.getInstance().getTypeFilter(0).toString());
		GlobalParam.initSpotTypeData();
		// The type JSON holds types 1 and 2, while the full list adds 120, 150 and 310; selecting
		// the fifth shown entry leaves 1, 2 and 310 displayed.
		assertEquals("{\"Info\":[{\"id\":\"1\"},{\"id\":\"2\"}]}", GlobalParam.getSpotTypeJson());
		assertEquals(Arrays.asList(1, 2, 120, 150, 310), GlobalParam.getSpotAllTypes());
		List<Spotindex> shown = GlobalParam.getDisplaySpotindex();
		assertEquals(5, shown.size());
		GlobalParam.spotTypeSelected(shown.get(4), true);
		assertEquals(Arrays.asList(1, 2, 310), GlobalParam.getDisplaySpotType());
	}

	@Test
	public void onsiteDataMovesKnownSpotsAddsNewOnesAndDropsBadFiles() throws Exception {
		String onsite = DefinitionAdv.SUMMERPALACE_ONSITE_PATH;
		// One folder per spot. gate matches id 1 and moves East Gate, and well (id 52) lands under
		// tour id 200052. kiosk has no id, so it gets tour id 2000, and with text 1 its text comes
		// from brief.txt. The unparsable bad file is deleted.
		FileUtil.createFile(onsite + "gate/info.json", "{\"id\":1,\"lat\":39.994,\"lng\":116.266,\"type\":1,\"radius\":80,\"name\":\"East Gate\",\"text\":0}", "utf8");
		FileUtil.createFile(onsite + "well/info.json", "{\"id\":52,\"lat\":39.998,\"lng\":116.279,\"type\":1,\"radius\":30,\"name\":\"Old Well\",\"text\":0}", "utf8");
		FileUtil.createFile(onsite + "kiosk/info.json", "{\"lat\":40.0,\"lng\":116.27,\"type\":1,\"radius\":20,\"name\":\"Kiosk\",\"text\":1}", "utf8");
		FileUtil.createFile(onsite + "kiosk/brief.txt", "A kiosk by the lake.", "utf8");
		FileUtil.createFile(onsite + "bad/info.json", "{not json", "utf8");
		GlobalParam gp = GlobalParam.getInstance();
		gp.readOnsiteData();
		SpotPlace gate = gp.getSpotPlaceForName("East Gate");
		assertEquals(39.994, gate.getLat(), 0);
		assertEquals(80, gate.getRadius(), 0);
		assertEquals("gate", gate.getOnsiteName());
		assertEquals(116.279, ((SpotPlace) MyApp.getSpotForTourId(200052).getTag()).getLon(), 0);
		SpotPlace kiosk = gp.getSpotPlaceForName("Kiosk");
		assertEquals(2000, kiosk.getTourId());
		assertEquals("A kiosk by the lake.", kiosk.getTourText());
		assertSame(kiosk, MyApp.getSpotForTourId(2000).getTag());
		assertFalse(new File(onsite + "bad/info.json").exists());
	}

	@Test
	public void guestInfoRoundTripsAndNeedsTwoFields() {
		MyApp.SaveGuestInfo(new String[] {"Ann", "138000"});
		assertArrayEquals(new String[] {"Ann", "138000"}, MyApp.ReadGuestInfo());
		// A one-field array makes ReadGuestInfo return two empty strings.
		MyApp.SaveGuestInfo(new String[] {"Ann"});
		assertArrayEquals(new String[] {"", ""}, MyApp.ReadGuestInfo());
	}

	@Test
	public void markerFilesAndMapLabels() throws Exception {
		// True at first, false after createTourFilterMarker, true again after
		// deleteTourFilterMarker.
		assertTrue(GlobalParam.getTourFilterMarkerStatus());
		GlobalParam.createTourFilterMarker();
		assertFalse(GlobalParam.getTourFilterMarkerStatus());
		GlobalParam.deleteTourFilterMarker();
		assertTrue(GlobalParam.getTourFilterMarkerStatus());
		assertTrue(GlobalParam.getTourAutoPlayMarkerStatus());
		// Creates one label image per spot (eight) and one per scene, named 1001 after the main
		// scene id. Bytes 1 to 3 of a PNG file spell PNG.
		GlobalParam.createMapTextImage();
		String[] spots = new File(DefinitionAdv.getSpotMapTextIconPath()).list();
		assertEquals(8, spots.length);
		assertArrayEquals(new String[] {"1001"}, new File(DefinitionAdv.getSceneMapTextIconPath()).list());
		byte[] png = Files.readAllBytes(new File(DefinitionAdv.getSpotMapTextIconPath() + "1").toPath());
		assertEquals("PNG", new String(png, 1, 3, "ISO-8859-1"));
	}

	@Test
	public void logsAreWrittenOnlyWithDebugStatusOn() throws Exception {
		File log = new File(DefinitionAdv.getFootfolder() + "log.txt");
		// Nothing is written until debug.c exists in the main path, so "first" never reaches
		// log.txt. Each later entry ends with CRLF CRLF, and saveLog appends MyApp.sb at the end.
		MyApp.appendLogContext("first");
		assertFalse(log.exists());
		FileUtil.createFile(MyApp.GetMainPath() + "debug.c", "", "utf8");
		MyApp.appendLogContext("second");
		MyApp.sb.append("buffered");
		MyApp.saveLog();
		MyApp.saveGPSLog("gps");
		MyApp.saveOtherLog("other");
		String text = FileUtil.readFileContext(log);
		assertTrue(text, text.contains("second\r\n\r\n") && text.endsWith("buffered") && !text.contains("first"));
		assertTrue(new File(DefinitionAdv.getFootfolder() + "gps_log.txt").exists());
		assertTrue(new File(DefinitionAdv.getFootfolder() + "other_log.txt").exists());
	}
}
