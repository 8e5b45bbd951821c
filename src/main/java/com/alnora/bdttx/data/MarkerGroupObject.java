/*
 * Groups several tour items into one marker. The marker sits at the mean of their positions,
 * recomputed on every call, and is named by their count, for example "4 spots".
 */
package com.alnora.bdttx.data;

import com.alnora.bdttx.service.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

/** A map marker that groups dense tour items into one. */
public class MarkerGroupObject extends BaseTourData {
	private static int counter;
	private final List<ITourData> groupList = new ArrayList<ITourData>();
	private int id;

	public List<ITourData> getGroupList() {
		return groupList;
	}

	public GeoCoordinate getCenterCoord() {
		// Checks for an empty list first, because the mean of an empty list is 0/0, which is NaN.
		return groupList.isEmpty() ? null : GeoCoordinate.autoConvertCoord(getTourLat(), getTourLng());
	}

	public void createId() {
		// The counter is static and shared, so the first call in the process gives 500001 and the
		// next gives 500002.
		id = 500000 + ++counter;
	}

	@Override
	public int getTourId() {
		return id;
	}

	@Override
	public String getTourName() {
		return groupList.size() + " spots";
	}

	@Override
	public double getTourLat() {
		return mean(true);
	}

	@Override
	public double getTourLng() {
		return mean(false);
	}

	private double mean(boolean lat) {
		double sum = 0;
		for (ITourData td : groupList) {
			sum += lat ? td.getTourLat() : td.getTourLng();
		}
		return sum / groupList.size();
	}
}
