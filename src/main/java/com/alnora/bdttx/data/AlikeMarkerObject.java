package com.alnora.bdttx.data;

/** A map marker for a look-alike place of a scene. */
public class AlikeMarkerObject extends BaseTourData {
	int id;
	String name;
	double latitude, longitude;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public int getTourId() {
		return 400000 + id;
	}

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
}
