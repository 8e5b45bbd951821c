package com.alnora.bdttx.ForJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Singleton list of all spot types (filled by SpotTypeClass). */
public class SpotIndexForTypeSeriable implements Serializable {
	private static final long serialVersionUID = 1L;
	private static SpotIndexForTypeSeriable instance;
	public List<Spotindex> mSpotIndex = new ArrayList<>();

	public static synchronized SpotIndexForTypeSeriable getInstance() {
		if (instance == null) {
			instance = new SpotIndexForTypeSeriable();
		}
		return instance;
	}

	/** A new list: every type when all, else only the checked ones. */
	public ArrayList<Spotindex> getSpotIndexs(boolean all) {
		ArrayList<Spotindex> list = new ArrayList<>();
		for (Spotindex s : mSpotIndex) {
			if (all || s.isChecked()) {
				list.add(s);
			}
		}
		return list;
	}

	public int getmSpotindexSize() {
		return mSpotIndex.size();
	}

	public Spotindex getSpotindex(int i) {
		return mSpotIndex.get(i);
	}
}
