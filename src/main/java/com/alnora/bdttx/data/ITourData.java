/*
 * Common view of every tour item that can be placed on the map and played; markers, scenes and
 * spots implement it through BaseTourData.
 */
package com.alnora.bdttx.data;

/** A tour item that can be placed on the map and played: scene, spot, tip, marker. */
public interface ITourData {
	int getTourId();

	String getTourName();

	double getTourLat();

	double getTourLng();

	String getAudioPath();

	String getThumbPath();

	int getToSelfDistance();

	float getTourRadius();

	void setTourRadius(float r);

	int getMinZoom();

	int getMaxZoom();

	String getTourText();
}
