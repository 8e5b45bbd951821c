/*
 * Checks how scenes load and how the spot index is built. The main scene settings are read into
 * GlobalParam, and SceneObject instances are loaded by id. MyApp's SparseArray index maps tour ids
 * to GeoCoordinate entries, each tagged with its scene, spot, explore or marker object. Later
 * tests query that index by id, name, zoom and bounds. They also check the tour-data lists, which
 * change after the first position and when scene toggles in GlobalParam are switched.
 */
package com.alnora.bdttx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.alnora.bdttx.data.AlikeMarkerObject;
import com.alnora.bdttx.data.ExploreObject;
import com.alnora.bdttx.data.ITourData;
import com.alnora.bdttx.data.MarkerGroupObject;
import com.alnora.bdttx.data.SceneObject;
import com.alnora.bdttx.data.SpotPlace;
import com.alnora.bdttx.happytour.utils.DefinitionAdv;
import com.alnora.bdttx.service.EvilTransform;
import com.alnora.bdttx.service.GeoCoordinate;
import com.alnora.bdttx.service.GlobalParam;

import org.junit.Test;

import java.util.List;

public class SceneTest extends AppTest {
	@Test
	public void mainSceneConfigComesFromTheAssetsAndTheSceneFile() {
		GlobalParam gp = GlobalParam.getInstance();
		assertEquals(1, gp.getAppMainSceneType());
		assertEquals(1001, gp.getAppMainSceneId());
		assertEquals(3, gp.getAppMainVersionCode());
		assertEquals(1, gp.getAppMainFileNumCode());
		assertEquals(116.275, GlobalParam.AppMainCenterLng, 0);
		assertEquals(15f, GlobalParam.AppMainMapZoom, 0);
		assertEquals("com.alnora.citywalk", GlobalParam.recommendAppPackageName);
		assertEquals("Walks through the old town.\r\nFree to try.", GlobalParam.recommendAppDescription);
		assertEquals(3, GlobalParam.getAppVersionCode());
		assertEquals("lake park", GlobalParam.getAppSearchKey());
	}

	@Test
	public void scenesLoadFromTheirFilesAndJoinTheListOnce() {
		SceneObject sub = app.getSceneObject(SUB_SCENE);
		assertEquals("Sample Garden", sub.getScene_name());
		assertEquals(2, sub.getSpotList().size());
		// An unknown scene id gives null rather than throwing.
		assertNull(app.getSceneObject(4242));
		// Adding the sub scene twice leaves just two scenes, main and sub, so a repeat is not
		// added again.
		app.addSubSceneObject(sub);
		app.addSubSceneObject(app.getSceneObject(SUB_SCENE));
		assertEquals(2, app.sceneList.size());
		assertEquals("Sample Lake Park", DefinitionAdv.sScenicName);
	}

	@Test
	public void indexHoldsEveryKindWithChinaCoordinatesConvertedOnce() {
		SparseArray<GeoCoordinate> index = MyApp.getAllSpotList();
		// Nine entries in all. Scene and spot entries hold a single EvilTransform.transform of
		// their source coordinates, and explore entry 301001 sits at exactly the scene's converted
		// latitude.
		assertEquals(9, index.size());
		GeoCoordinate scene = index.get(101001);
		assertSame(app.sceneList.get(0), scene.getTag());
		assertEquals(EvilTransform.transform(40.0, 116.275).getLatitude(), scene.getLatitude(), 1e-9);
		GeoCoordinate explore = index.get(301001);
		assertTrue(explore.getTag() instanceof ExploreObject);
		assertEquals(scene.getLatitude(), explore.getLatitude(), 0);
		assertTrue(index.get(400001).getTag() instanceof AlikeMarkerObject);
		assertEquals(EvilTransform.transform(39.9930, 116.2650).getLongitude(), index.get(200001).getLongitude(), 1e-9);
	}

	@Test
	public void indexEntriesAreFoundChangedRemovedAndSearched() {
		SpotPlace gate = (SpotPlace) MyApp.getSpotForTourId(200001).getTag();
		assertEquals("East Gate", gate.getName());
		assertEquals(1, MyApp.searchByAllTourData("Gate").size());
		// changeSpotForTourId makes the gate reachable under id 7. After 200001 is removed the
		// Gate search still finds one match, and an empty query returns every indexed entry.
		MyApp.changeSpotForTourId(gate, 7);
		assertSame(gate, MyApp.getSpotForTourId(7).getTag());
		MyApp.removeSpotForTourId(200001);
		assertNull(MyApp.getSpotForTourId(200001));
		assertEquals(1, MyApp.searchByAllTourData("Gate").size());
		assertEquals(MyApp.getAllSpotList().size(), MyApp.searchByAllTourData("").size());
	}

	@Test
	public void tourDataListsBeforeAndAfterTheFirstFix() {
		addSubScene();
		SceneObject sub = app.getSceneObject(SUB_SCENE);
		List<ITourData> before = MyApp.getAllTourDataList();
		// Seven items before any fix, including the sub scene. After a fix inside the garden there
		// are eight, without that scene object, and getITourDataList fills from empty to eight.
		assertEquals(7, before.size());
		assertTrue(before.contains(sub));
		assertTrue(MyApp.getITourDataList().isEmpty());
		placeUser(40.00125, 116.27285);
		List<ITourData> after = MyApp.getAllTourDataList();
		assertEquals(8, after.size());
		assertFalse(after.contains(sub));
		// Filter 1 leaves four items; turning auto play type off cuts getITourDataList from eight
		// to six.
		assertEquals(4, MyApp.getAllTourDataList(1).size());
		assertEquals(8, MyApp.getITourDataList().size());
		GlobalParam.setAppAutoPlayType(false);
		assertEquals(6, MyApp.getITourDataList().size());
		// Finds East Gate from a point just beside it, but gives null at the main scene centre and
		// far outside.
		assertEquals("East Gate", MyApp.getNearbySpot(39.9931, 116.2651).getName());
		assertNull(MyApp.getNearbySpot(40.0, 116.275));
		assertNull(MyApp.getNearbySpot(39.95, 116.20));
	}

	@Test
	public void spotPlacesByTypeNameUrlAndIdWithTheirIcons() {
		GlobalParam gp = GlobalParam.getInstance();
		assertEquals(6, gp.getSpotPlaces(0).size());
		assertEquals(2, gp.getSpotPlaces(1).size());
		// Type 1000 returns eight, as many as types 0 and 1 together.
		assertEquals(8, gp.getSpotPlaces(1000).size());
		assertEquals(2, gp.getExploreSpotPlaces().size());
		// Name lookup ignores case, and the same object comes back by audio path and by id.
		SpotPlace gate = gp.getSpotPlaceForName("east gate");
		assertSame(gate, gp.getSpotPlaceForUrl(gate.getSpotAudioPath()));
		assertSame(gate, gp.getSpotPlaceForId(200001));
		assertTrue(gp.getSpotIconPath(gate).endsWith("thumb/1.png"));
		assertTrue(gp.getSpotIconPath(gp.getSpotPlaceForName("Lakeside Pavilion")).endsWith("thumb/2b.png"));
		SpotPlace kiosk = new SpotPlace();
		kiosk.setType(1);
		gp.addNewSpotPlace(kiosk);
		assertEquals(3, gp.getSpotPlaces(1).size());
		assertEquals(7, gp.getAllSpotPlaces().size());
		// A new spot with no icon data gets an empty path, unlike the thumb/1.png and thumb/2b.png
		// of loaded spots.
		assertEquals("", gp.getSpotIconPath(kiosk));
	}

	@Test
	public void markersFollowZoomAndShownSpotKinds() {
		GeoCoordinate min = new GeoCoordinate(39.98, 116.25), max = new GeoCoordinate(40.02, 116.30);
		// At zoom 12 only the main scene marker shows. At 16 eight spots appear, and hiding
		// periphery and then commodity spots removes two and then one.
		SparseArray<GeoCoordinate> far = MyApp.getSpotListForCoordinate(12, min, max);
		assertEquals(1, far.size());
		assertSame(app.sceneList.get(0), far.get(101001).getTag());
		assertEquals(8, MyApp.getSpotListForCoordinate(16, min, max).size());
		GlobalParam.setShowPeripherySpot(false);
		assertEquals(6, MyApp.getSpotListForCoordinate(16, min, max).size());
		GlobalParam.setShowCommodSpot(false);
		assertEquals(5, MyApp.getSpotListForCoordinate(16, min, max).size());
		assertEquals(2, MyApp.getFullSpotCoordinate().size());
	}

	@Test
	public void denseSpotsGroupIntoOneMarker() {
		// Seven spots are stacked 0.01 degrees apart along longitude 116.40 and six are spread far
		// apart. At zoom 3 the seven merge into one MarkerGroupObject, so there are seven markers:
		// one group and six singles.
		double[][] apart = {{31.23, 121.47}, {23.13, 113.26}, {30.57, 104.07}, {45.80, 126.53}, {43.83, 87.62}, {29.65, 91.13}};
		for (int i = 0; i < 13; i++) {
			SpotPlace sp = new SpotPlace();
			sp.setLocalSpot(false);
			sp.setFoldername(3000 + i);
			sp.setType(1);
			sp.setLat(i < 7 ? 39.90 + i * 0.01 : apart[i - 7][0]);
			sp.setLon(i < 7 ? 116.40 : apart[i - 7][1]);
			GlobalParam.getInstance().addNewSpotPlace(sp);
		}
		SparseArray<GeoCoordinate> markers = MyApp.getSpotListForCoordinate(3, new GeoCoordinate(20, 80), new GeoCoordinate(50, 130));
		assertEquals(7, markers.size());
		int groups = 0;
		for (int i = 0; i < markers.size(); i++) {
			if (markers.valueAt(i).getTag() instanceof MarkerGroupObject) {
				groups++;
				assertEquals(7, ((MarkerGroupObject) markers.valueAt(i).getTag()).getGroupList().size());
			}
		}
		assertEquals(1, groups);
	}
}
