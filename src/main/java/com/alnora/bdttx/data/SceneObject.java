/*
 * Models one scenic area as DataLoad fills it: bounding box, ordinary spots, explore spots and
 * look-alike markers. The views differ in ownership: getSpotList, getSceneTourData and
 * getSceneAlikeMarkerList return the live lists, while getAllSpotList, getAllExploreSpotList and
 * getSpotListForType return new ones. The ExploreObject is made lazily and then cached.
 */
package com.alnora.bdttx.data;

import com.alnora.bdttx.MyApp;
import com.alnora.bdttx.happytour.utils.DefinitionAdv;
import com.alnora.bdttx.service.GeoCoordinate;
import com.alnora.bdttx.service.Rectangle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A scenic area: its bounds, spots, explore spots and alike markers. */
public class SceneObject extends BaseTourData {
	int scene_id;
	double minLat, minLng, maxLat, maxLng;
	int scene_densitys;
	String search_key = "";
	String brief = "";
	ArrayList<SpotPlace> spotList = new ArrayList<SpotPlace>(), exploreSpotList = new ArrayList<SpotPlace>();
	ArrayList<AlikeMarkerObject> alikeMarkerList = new ArrayList<AlikeMarkerObject>();
	private ExploreObject exploreObject;

	public int getScene_id() {
		return scene_id;
	}

	public String getScene_name() {
		return name;
	}

	public int getScene_densitys() {
		return scene_densitys;
	}

	public String getSearch_key() {
		return search_key;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getMinLat() {
		return minLat;
	}

	public double getMinLng() {
		return minLng;
	}

	public double getMaxLat() {
		return maxLat;
	}

	public double getMaxLng() {
		return maxLng;
	}

	public boolean inScene(GeoCoordinate c) {
		// Delegates to Rectangle.InRectangle over the bounding box read from brief.xml.
		return Rectangle.InRectangle(new Rectangle(minLat, minLng, maxLat, maxLng), c);
	}

	public ExploreObject getSceneExploreObject() {
		// A scene with no explore spots has no explore marker, so callers get null here.
		if (exploreSpotList.isEmpty()) {
			return null;
		}
		if (exploreObject == null) {
			exploreObject = new ExploreObject(this);
		}
		return exploreObject;
	}

	public List<AlikeMarkerObject> getSceneAlikeMarkerList() {
		return alikeMarkerList;
	}

	public List<SpotPlace> getSpotList() {
		return spotList;
	}

	public List<SpotPlace> getAllSpotList() {
		List<SpotPlace> list = new ArrayList<SpotPlace>(spotList);
		list.addAll(exploreSpotList);
		return list;
	}

	public List<SpotPlace> getAllExploreSpotList() {
		return new ArrayList<SpotPlace>(exploreSpotList);
	}

	public List<SpotPlace> getSpotListForType(int t) {
		List<SpotPlace> list = new ArrayList<SpotPlace>();
		for (SpotPlace sp : spotList) {
			// Type 0 selects every ordinary spot; explore spots are never included.
			if (t == 0 || sp.getType() == t) {
				list.add(sp);
			}
		}
		return list;
	}

	public List<SpotPlace> getSceneTourData() {
		return spotList;
	}

	public SpotPlace searchExploreSpotForId(int id) {
		for (SpotPlace sp : exploreSpotList) {
			if (sp.getId() == id) {
				return sp;
			}
		}
		return null;
	}

	/**
	 * Every entry with a matching id is replaced, and MyApp is told about the spot by its tour id
	 * even when nothing matched.
	 */
	public void exploreSpotChange(SpotPlace sp) {
		for (int i = 0; i < exploreSpotList.size(); i++) {
			if (exploreSpotList.get(i).getId() == sp.getId()) {
				exploreSpotList.set(i, sp);
			}
		}
		MyApp.changeSpotForTourId(sp, sp.getTourId());
	}

	public List<SpotTypeClass> getSpotTypeList() {
		// A LinkedHashSet drops repeats while keeping first-seen order, so spot types 3, 1, 3 give
		// [3, 1].
		Set<Integer> types = new LinkedHashSet<Integer>();
		for (SpotPlace sp : spotList) {
			types.add(sp.getType());
		}
		List<SpotTypeClass> list = new ArrayList<SpotTypeClass>();
		for (int t : types) {
			list.add(new SpotTypeClass(t));
		}
		return list;
	}

	@Override
	public int getTourId() {
		return 100000 + scene_id;
	}

	@Override
	public String getAudioPath() {
		// Media and text come from the scene folder; scene 12's audio, for example, is
		// getScenePath(12) plus audio.mp3.
		return DefinitionAdv.getScenePath(scene_id) + "audio.mp3";
	}

	@Override
	public String getThumbPath() {
		return DefinitionAdv.getScenePath(scene_id) + "thumb.png";
	}

	@Override
	public String getTourText() {
		return brief;
	}
}
