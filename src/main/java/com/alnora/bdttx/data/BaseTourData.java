/*
 * Base for all tour items; DataLoad and the subclasses in this package fill its fields directly,
 * and the ITourData getters read them. Defaults are an empty name, a zoom range of 0 to 21, and no
 * audio, thumb or text.
 */
package com.alnora.bdttx.data;

import com.alnora.bdttx.service.GlobalParam;

/** Common part of the tour items: name, position, radius, zoom range, distance to the user. */
public abstract class BaseTourData implements ITourData {
	String name = "";
	double latitude, longitude;
	float radius;
	int minZoom;
	int maxZoom = 21;

	@Override
	public String getTourName() {
		return name;
	}

	@Override
	public double getTourLat() {
		return latitude;
	}

	@Override
	public double getTourLng() {
		return longitude;
	}

	@Override
	public float getTourRadius() {
		return radius;
	}

	@Override
	public void setTourRadius(float r) {
		radius = r;
	}

	@Override
	public int getMinZoom() {
		return minZoom;
	}

	@Override
	public int getMaxZoom() {
		return maxZoom;
	}

	@Override
	public int getToSelfDistance() {
		// Uses the overridable getTourLat and getTourLng, so a subclass that takes its position
		// from elsewhere is measured from that position.
		return GlobalParam.getInstance().getToDistNew(getTourLat(), getTourLng());
	}

	@Override
	public String getAudioPath() {
		return "";
	}

	@Override
	public String getThumbPath() {
		return "";
	}

	@Override
	public String getTourText() {
		return "";
	}
}
