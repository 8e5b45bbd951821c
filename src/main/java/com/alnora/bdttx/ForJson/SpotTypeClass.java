package com.alnora.bdttx.ForJson;

import android.util.Log;

import com.alnora.bdttx.MyApp;
import com.alnora.bdttx.service.GlobalParam;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/** Singleton that loads the spot types from the asset spottype.json once. */
public class SpotTypeClass {
	private static SpotTypeClass instance;

	private SpotTypeClass() {
		try (Reader r = new InputStreamReader(MyApp.getInstance().getAssets().open("spottype.json"), StandardCharsets.UTF_8)) {
			SpotIndexForTypeSeriable.getInstance().mSpotIndex = new Gson().fromJson(r, SpotIndexForTypeSeriable.class).mSpotIndex;
		} catch (IOException e) {
			Log.e("SpotTypeClass", "spottype.json", e);
		}
	}

	public static synchronized SpotTypeClass getInstance() {
		if (instance == null) {
			instance = new SpotTypeClass();
		}
		return instance;
	}

	/** Unchecks every type, in memory and in the stored choices. */
	public void resetallwebckeckstatiu() {
		for (Spotindex s : SpotIndexForTypeSeriable.getInstance().mSpotIndex) {
			s.setChecked(false);
			GlobalParam.spotTypeSelected(s, false);
		}
	}
}
