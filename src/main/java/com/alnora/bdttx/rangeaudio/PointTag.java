/*
 * Holds one playable spot's name, audio and picture paths, its distance from the user, a progress
 * value and an off flag, and orders entries by that distance. It is Serializable so queues and
 * history can be written to disk; tagObject is transient and so comes back null after reading.
 */
package com.alnora.bdttx.rangeaudio;

import android.util.Log;

import java.io.Serializable;

/** An entry of the auto-play queue and play history; sorts nearest first. */
public class PointTag implements Serializable, Comparable<PointTag> {
	/**
	 * Kept fixed so saved files stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int tagId;
	private String playName = "";
	private String audioPath = "";
	private String topshowpicpath = "";
	private int dist;
	private transient Object tagObject;
	private float percentage;
	private boolean playOff;

	public int getTagId() { return tagId; }
	public void setTagId(int tagId) { this.tagId = tagId; }
	public String getPlayName() { return playName; }
	public void setPlayName(String playName) { this.playName = playName; }
	public String getAudioPath() { return audioPath; }
	public void setAudioPath(String audioPath) { this.audioPath = audioPath; }
	public void setTopshowpicpath(String topshowpicpath) { this.topshowpicpath = topshowpicpath; }
	public void setDist(int dist) { this.dist = dist; }
	public Object getTagObject() { return tagObject; }
	public void setTagObject(Object tagObject) { this.tagObject = tagObject; }
	public void setPercentage(float percentage) { this.percentage = percentage; }
	public boolean isPlayOff() { return playOff; }
	public void setPlayOff(boolean playOff) { this.playOff = playOff; }

	@Override
	public int compareTo(PointTag o) {
		// Integer.compare is used instead of subtraction, so extreme distances cannot overflow;
		// dist 120 against 300 gives a negative value, and 120 sorts first.
		return Integer.compare(dist, o.dist);
	}

	public void printInfo() {
		Log.d("PointTag", "id=" + tagId + " name=" + playName + " audio=" + audioPath + " pic=" + topshowpicpath
				+ " dist=" + dist + " percentage=" + percentage + " playOff=" + playOff);
	}
}
