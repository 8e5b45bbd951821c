/*
 * Wraps one spot type number that SceneObject found among its spots.
 */
package com.alnora.bdttx.data;

/** One spot type present in a scene. */
public class SpotTypeClass {
	private final int spotType;

	public SpotTypeClass(int spotType) {
		this.spotType = spotType;
	}

	public int getSpotType() {
		return spotType;
	}
}
