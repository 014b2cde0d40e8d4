/*
 * Access-ordered map (the third constructor argument is true) that keeps at most 15 soft
 * references; after each put that takes the size past 15, the least recently accessed entry is
 * dropped.
 */
package com.ixtevex.parenthelper.cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class SoftCacheMap extends LinkedHashMap<String, SoftReference<Bitmap>> {
	final MemoryCache owner;

	SoftCacheMap(MemoryCache memoryCache) {
		super(15, 0.75F, true);
		owner = memoryCache;
	}

	protected final boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
		return size() > 15;
	}
}
