/*
 * Spoken tip item that is filled through setters rather than by DataLoad. Its tour text is the TTS
 * brief, empty by default, and its tour id is the raw id with no range offset.
 */
package com.alnora.bdttx.data;

/** A spoken tip on entering or leaving a scene. */
public class SceneTipObject extends BaseTourData {
	private int id;
	private int playStatus;
	private String ttsBrief = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setPlayStatus(int playStatus) {
		this.playStatus = playStatus;
	}

	public void setTtsBrief(String ttsBrief) {
		this.ttsBrief = ttsBrief;
	}

	@Override
	public int getTourId() {
		return id;
	}

	@Override
	public String getTourText() {
		return ttsBrief;
	}
}
