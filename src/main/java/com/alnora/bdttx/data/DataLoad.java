/*
 * Builds a SceneObject from the brief.xml in the scene's folder using the JDK DOM parser. Scalar
 * fields come from element text, spots and explore spots come from attributes of spot and explore
 * elements, and look-alike markers come from alike elements. Any missing or malformed value makes
 * a parse throw; the exception is caught, a warning is logged and the whole call returns null.
 */
package com.alnora.bdttx.data;

import android.util.Log;

import com.alnora.bdttx.happytour.utils.DefinitionAdv;
import com.alnora.bdttx.service.GlobalParam;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/** Loads a scene, its spots and markers from the scene's brief.xml. */
public class DataLoad {
	private static final String TAG = "DataLoad";

	public static SceneObject loadSceneObject(int id) {
		String path = DefinitionAdv.getScenePath(id) + DefinitionAdv.SUMMERPALACE_BRIEF_IMAGES_FILE;
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
			SceneObject so = new SceneObject();
			so.scene_id = Integer.parseInt(text(root, "id"));
			so.name = text(root, "name");
			so.latitude = Double.parseDouble(text(root, "lat"));
			so.longitude = Double.parseDouble(text(root, "lng"));
			so.minLat = Double.parseDouble(text(root, "minlat"));
			so.minLng = Double.parseDouble(text(root, "minlng"));
			so.maxLat = Double.parseDouble(text(root, "maxlat"));
			so.maxLng = Double.parseDouble(text(root, "maxlng"));
			so.minZoom = Integer.parseInt(text(root, "minzoom"));
			so.maxZoom = Integer.parseInt(text(root, "maxzoom"));
			so.radius = Float.parseFloat(text(root, "radius"));
			so.scene_densitys = Integer.parseInt(text(root, "densitys"));
			so.search_key = text(root, "search_key");
			so.brief = text(root, "brief");
			// Both lists use the same set of attributes; the tag alone decides which list each
			// element goes to.
			readSpots(root, "spot", so.spotList);
			readSpots(root, "explore", so.exploreSpotList);
			NodeList nl = root.getElementsByTagName("alike");
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				AlikeMarkerObject am = new AlikeMarkerObject();
				am.id = Integer.parseInt(e.getAttribute("id"));
				am.name = e.getAttribute("name");
				am.latitude = Double.parseDouble(e.getAttribute("lat"));
				am.longitude = Double.parseDouble(e.getAttribute("lng"));
				am.minZoom = Integer.parseInt(e.getAttribute("minzoom"));
				am.maxZoom = Integer.parseInt(e.getAttribute("maxzoom"));
				so.alikeMarkerList.add(am);
			}
			// Loading the main scene also stores its name in the public static
			// DefinitionAdv.sScenicName.
			if (id == GlobalParam.getInstance().getAppMainSceneId()) {
				DefinitionAdv.sScenicName = so.name;
			}
			return so;
		} catch (Exception e) {
			Log.w(TAG, "loadSceneObject " + path + ": " + e);
			return null;
		}
	}

	/**
	 * Spots get no maxzoom, so they keep the default of 21. The alike flag is true only for the
	 * exact value "1"; any other text, or a missing attribute, gives false.
	 */
	private static void readSpots(Element root, String tag, ArrayList<SpotPlace> list) {
		NodeList nl = root.getElementsByTagName(tag);
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			SpotPlace sp = new SpotPlace();
			sp.id = Integer.parseInt(e.getAttribute("id"));
			sp.foldername = Integer.parseInt(e.getAttribute("folder"));
			sp.name = e.getAttribute("name");
			sp.latitude = Double.parseDouble(e.getAttribute("lat"));
			sp.longitude = Double.parseDouble(e.getAttribute("lng"));
			sp.type = Integer.parseInt(e.getAttribute("type"));
			sp.radius = Float.parseFloat(e.getAttribute("radius"));
			sp.score = Integer.parseInt(e.getAttribute("score"));
			sp.minZoom = Integer.parseInt(e.getAttribute("minzoom"));
			sp.alike = "1".equals(e.getAttribute("alike"));
			list.add(sp);
		}
	}

	/**
	 * Returns the text of the first element with that tag anywhere below root, in document order.
	 * When no such element exists it returns "", which then fails the numeric parses.
	 */
	private static String text(Element root, String tag) {
		NodeList nl = root.getElementsByTagName(tag);
		return nl.getLength() > 0 ? nl.item(0).getTextContent() : "";
	}
}
