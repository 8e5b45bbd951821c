/*
 * Decodes image files on demand and caches each bitmap by path in one process-wide instance. Both
 * the lazy creation and the lookup are synchronized, so all threads share one map.
 */
package com.alnora.bdttx.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/** Shared memory cache of bitmaps decoded from files. */
public class ImageDownLoader {
	private static ImageDownLoader sInstance;
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public static synchronized ImageDownLoader getShareImageDownLoader() {
		if (sInstance == null) {
			sInstance = new ImageDownLoader();
		}
		return sInstance;
	}

	/** The cached bitmap of path, decoded on first use; null when it cannot be decoded. */
	public synchronized Bitmap showCacheBitmap(String path) {
		Bitmap b = cache.get(path);
		// A failed decode is not stored, so a path whose file is missing or unreadable is tried
		// again on every call.
		if (b == null && (b = BitmapFactory.decodeFile(path)) != null) {
			cache.put(path, b);
		}
		return b;
	}
}
