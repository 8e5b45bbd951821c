/*
 * The fields are package-private and filled by Gson; id stays -1 when the key is absent, since the
 * no-arg constructor runs its initializer.
 */
package com.alnora.bdttx.service;

/** Gson target of an on-site spot's info.json; fields are named after its keys. */
public class onsiteObject {
	int id = -1;
	String name;
	double lat;
	double lng;
	int type;
	float radius;
	int text;
}
