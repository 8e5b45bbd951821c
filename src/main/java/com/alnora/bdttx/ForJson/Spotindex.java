/*
 * Holds one spot type as Gson fills it from spottype.json. The package-private fields take their
 * values from JSON keys of the same names, and only the checked flag changes afterwards.
 */
package com.alnora.bdttx.ForJson;

import java.io.Serializable;

/** One spot type from spottype.json, with its selection state. */
public class Spotindex implements Serializable {
	private static final long serialVersionUID = 1L;
	int id;
	String name;
	int attractionflag;
	boolean checked;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getAttractionflag() {
		return attractionflag;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
