/*
 * Copies each entry of a zip stream into a file under the given folder, creating directories as
 * entries need them.
 */
package com.alnora.bdttx.service;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks a zip stream into a folder. */
public class ZipUtil {

	/** Extracts every entry under folder; errors are only logged. The stream is left open. */
	public static void unzip(InputStream in, String folder) {
		ZipInputStream zin = new ZipInputStream(in);
		byte[] buf = new byte[8192];
		try {
			// Each getNextEntry call positions the stream at that entry's data; read then returns
			// -1 at the entry's end, which ends the inner loop.
			for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
				File f = new File(folder, e.getName());
				if (e.isDirectory()) {
					f.mkdirs();
					continue;
				}
				// This is needed because a file entry can come before its directory entry, or have
				// no directory entry at all.
				f.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(f)) {
					for (int n; (n = zin.read(buf)) > 0; ) {
						out.write(buf, 0, n);
					}
				}
			}
		} catch (IOException e) {
			// One IOException ends the whole loop, so later entries are not written and the caller
			// is not told.
			Log.e("ZipUtil", "unzip " + folder, e);
		}
	}
}
