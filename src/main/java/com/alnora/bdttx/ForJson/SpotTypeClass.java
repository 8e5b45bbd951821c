/*
 * Process-wide singleton over the shared spot-type list. Creating it loads spottype.json through
 * SpotIndexForTypeSeriable, so the first getInstance call may do file work.
 */
package com.alnora.bdttx.ForJson;

import com.alnora.bdttx.service.GlobalParam;

/** Singleton over the spot types, which SpotIndexForTypeSeriable loads from spottype.json once. */
public class SpotTypeClass {
	private static SpotTypeClass instance;

	private SpotTypeClass() {
		SpotIndexForTypeSeriable.getInstance();
	}

	public static synchronized SpotTypeClass getInstance() {
		if (instance == null) {
			instance = new SpotTypeClass();
		}
		return instance;
	}

	/** Unchecks every type, in memory and in the stored choices. */
	public void resetAllWebCheckStatus() {
		for (Spotindex s : SpotIndexForTypeSeriable.getInstance().mSpotIndex) {
			// Each type is also cleared, one by one, through GlobalParam.spotTypeSelected.
			s.setChecked(false);
			GlobalParam.spotTypeSelected(s, false);
		}
	}
}
