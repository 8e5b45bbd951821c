/*
 * Map marker for a look-alike place. Its tour id is 400000 plus its id, so id 3 gives 400003.
 */
package com.alnora.bdttx.data;

/** A map marker for a look-alike place of a scene. */
public class AlikeMarkerObject extends BaseTourData {
	int id;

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
}
