/*
 * One spot of a scene, either read from brief.xml or created on site. Its media and brief live in
 * a folder named by foldername under the spot path. The distance to the user is cached in toDist
 * by updateDistance and stays -1 until that first call.
 */
package com.alnora.bdttx.data;

import com.alnora.bdttx.happytour.download.FileUtil;
import com.alnora.bdttx.happytour.utils.DefinitionAdv;
import com.alnora.bdttx.service.GlobalParam;

import java.io.File;

/** A spot (point of interest) of a scene, local or added on site. */
public class SpotPlace extends BaseTourData implements Comparable<SpotPlace> {
	int id;
	int type;
	int score;
	boolean alike;
	int foldername;
	boolean localSpot = true;
	String onsiteName = "";
	String spotContext;
	int toDist = -1;

	public SpotPlace() {
	}

	public int getId() {
		return id;
	}

	public double getLat() {
		return latitude;
	}

	public void setLat(double lat) {
		this.latitude = lat;
	}

	public double getLon() {
		return longitude;
	}

	public void setLon(double lon) {
		this.longitude = lon;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public int getScore() {
		return score;
	}

	public boolean isAlike() {
		return alike;
	}

	public int getTourDataType() {
		// Returns the same value as getType.
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFoldername() {
		return foldername;
	}

	public void setFoldername(int foldername) {
		this.foldername = foldername;
	}

	public String getOnsiteName() {
		return onsiteName;
	}

	public void setOnsiteName(String onsiteName) {
		this.onsiteName = onsiteName;
	}

	public void setLocalSpot(boolean localSpot) {
		this.localSpot = localSpot;
	}

	public void setSpotContext(String spotContext) {
		this.spotContext = spotContext;
	}

	public String getSpotAudioPath() {
		return folder() + "audio.mp3";
	}

	public String getSpotIconPath() {
		return GlobalParam.getInstance().getSpotIconPath(this);
	}

	public int getToDist() {
		return toDist;
	}

	public void updateDistance() {
		toDist = getToSelfDistance();
	}

	@Override
	public int compareTo(SpotPlace o) {
		// Orders by id only, so two spots with equal ids compare as equal.
		return Integer.compare(id, o.id);
	}

	@Override
	public int getTourId() {
		// Local spots use 200000 plus their id, so id 35 gives 200035; other spots use foldername
		// as their tour id.
		return localSpot ? 200000 + id : foldername;
	}

	@Override
	public String getAudioPath() {
		return getSpotAudioPath();
	}

	@Override
	public String getThumbPath() {
		return getSpotIconPath();
	}

	@Override
	public String getTourText() {
		// Text set through setSpotContext wins. Otherwise brief.txt is read from the spot folder
		// on each call, giving "" when it cannot be read.
		return spotContext != null ? spotContext
				: FileUtil.readFileContext(new File(folder() + DefinitionAdv.SUMMERPALACE_SPOT_BRIEF_FILE));
	}

	private String folder() {
		// A foldername of 7 gives SUMMERPALACE_SPOT_PATH plus "7" and a separator.
		return DefinitionAdv.SUMMERPALACE_SPOT_PATH + foldername + File.separator;
	}
}
