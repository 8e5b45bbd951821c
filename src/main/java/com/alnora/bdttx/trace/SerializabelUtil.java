/*
 * Writes one object graph to folder/name with Java serialization, overwriting any earlier file,
 * and reads it back; the caller casts the result. Every object in the graph must be Serializable
 * or the save throws.
 */
package com.alnora.bdttx.trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Saves and reads one serialized object as a file in a folder. */
public class SerializabelUtil {

	public static void SaveObject(String folder, String name, Object o) throws IOException {
		// The folder chain is created first so that the first save into a new folder succeeds.
		new File(folder).mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, name)))) {
			out.writeObject(o);
		}
	}

	/** Returns null when the file is absent. */
	public static Object ReadObject(String folder, String name) throws IOException, ClassNotFoundException {
		File f = new File(folder, name);
		if (!f.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			// A truncated or foreign file throws IOException instead of returning null.
			return in.readObject();
		}
	}
}
