/*
 * Central table of file paths under the main folder, plus a few fixed settings. The main folder is
 * read from MyApp once, when this class is first used, so MyApp must be able to answer by then.
 * Several getters create their folder on every call before returning it.
 */
package com.alnora.bdttx.happytour.utils;

import com.alnora.bdttx.MyApp;

import java.io.File;

/** Paths of the app's data files under MyApp.GetMainPath(), and a few fixed settings. */
public class DefinitionAdv {
	public static String sScenicName = "";

	private static final String ROOT = MyApp.GetMainPath();
	private static final String RESOURCE = ROOT + "resource";

	public static final String SUMMERPALACE_PATH = RESOURCE + File.separator;
	public static final String SUMMERPALACE_SPOT_PATH = SUMMERPALACE_PATH + "spot" + File.separator;
	public static final String SUMMERPALACE_SPOT_THUMB_PATH = "thumb" + File.separator;
	public static final String SUMMERPALACE_SPOT_IMAGES_FILE = "images.xml";
	public static final String SUMMERPALACE_SPOT_BRIEF_FILE = "brief.txt";
	public static final String SUMMERPALACE_BRIEF_IMAGES_FILE = "brief.xml";
	public static final String SUMMERPALACE_ONSITE_PATH = ROOT + "onsite" + File.separator;
	public static final String SUMMERPALACE_RAW_OTHERINFO_FILE = "info.json";

	public static String getShareUrl() {
		return "http://www.tour-share.example/share/";
	}

	public static String getResourcefolder() {
		return RESOURCE;
	}

	public static boolean getDebugStatus() {
		// Debug mode is on only while this marker file exists under the main folder.
		return new File(ROOT + "debug.c").exists();
	}

	public static String getFootfolder() {
		return folder(ROOT + "foot/");
	}

	public static String getUserInfoPath() {
		return ROOT + "userinfo.txt";
	}

	public static String getMainfolder() {
		return ROOT;
	}

	public static String getScenePath(int id) {
		// For example, id 7 gives SUMMERPALACE_PATH plus "scene/7/"; DataLoad and SceneObject
		// append file names to it.
		return SUMMERPALACE_PATH + "scene/" + id + "/";
	}

	public static String getTourFilterPath() {
		return ROOT + "TourFilter.c";
	}

	public static String getSpotMapTextIconPath() {
		return folder(ROOT + "maptext/spot/");
	}

	public static String getSceneMapTextIconPath() {
		return folder(ROOT + "maptext/scene/");
	}

	private static String folder(String path) {
		// The path is returned whether or not mkdirs made anything, for example when the folder
		// already exists.
		new File(path).mkdirs();
		return path;
	}
}
