/*
 * An LRU cache of bitmaps sized in bytes. Each bitmap it drops through eviction, removal or
 * replacement goes to the owner's soft-reference map, where it can still be found until it is
 * collected.
 */
package com.ixtevex.parenthelper.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

final class LruMemoryCache extends LruCache<String, Bitmap> {
	final MemoryCache owner;
	
	LruMemoryCache(MemoryCache memoryCache, int cacheSize) {
		super(cacheSize);
		owner = memoryCache;
	}
	
	protected void entryRemoved(boolean evicted, String url, Bitmap bitmap, Bitmap newValue) {
		if (bitmap != null) {
			owner.softCache.put(url, new SoftReference<Bitmap>(bitmap));
		}
	}

	protected int sizeOf(String url, Bitmap bitmap) {
		if (bitmap != null) {
			// Byte size, to match the byte limit MemoryCache sets: a 400x300 RGB_565 bitmap has
			// 800 row bytes, giving 240,000.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
		return 0;
	}
}
