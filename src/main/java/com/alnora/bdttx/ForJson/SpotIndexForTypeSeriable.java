/*
 * Loads the spot-type list once from the bundled asset spottype.json with Gson and shares it
 * process-wide. Every caller sees the same Spotindex objects, so a checked flag set by one caller
 * shows up in every later filtered copy.
 */
package com.alnora.bdttx.ForJson;

import android.util.Log;

import com.alnora.bdttx.MyApp;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Singleton list of all spot types, loaded from the asset spottype.json on first access. */
public class SpotIndexForTypeSeriable implements Serializable {
	private static final long serialVersionUID = 1L;
	private static SpotIndexForTypeSeriable instance;
	public List<Spotindex> mSpotIndex = new ArrayList<>();

	public static synchronized SpotIndexForTypeSeriable getInstance() {
		// Synchronized, so only the first caller parses. If the asset cannot be read, the empty
		// list stays cached and later calls never retry.
		if (instance == null) {
			instance = new SpotIndexForTypeSeriable();
			try (Reader r = new InputStreamReader(MyApp.getInstance().getAssets().open("spottype.json"), StandardCharsets.UTF_8)) {
				// Gson fills a temporary object from the JSON key mSpotIndex, and only its list is
				// kept.
				instance.mSpotIndex = new Gson().fromJson(r, SpotIndexForTypeSeriable.class).mSpotIndex;
			} catch (IOException e) {
				Log.e("SpotIndexForTypeSeriable", "spottype.json", e);
			}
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

	public int getSpotindexSize() {
		return mSpotIndex.size();
	}

	public Spotindex getSpotindex(int i) {
		// Throws IndexOutOfBoundsException when i is outside 0 to size minus 1.
		return mSpotIndex.get(i);
	}
}
