/*
 * Single marker that stands for a scene's explore spots. It takes its name and position live from
 * the scene, and its id is 300000 plus the scene id.
 */
package com.alnora.bdttx.data;

/** The map marker that stands for a scene's explore spots. */
public class ExploreObject extends BaseTourData {
	private final SceneObject so;

	public ExploreObject(SceneObject so) {
		this.so = so;
		minZoom = 15;
	}

	@Override
	public int getTourId() {
		return 300000 + so.getScene_id();
	}

	@Override
	public String getTourName() {
		return so.getScene_name();
	}

	@Override
	public double getTourLat() {
		return so.getLatitude();
	}

	@Override
	public double getTourLng() {
		return so.getLongitude();
	}
}
