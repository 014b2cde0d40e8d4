/*
 * Caches bitmaps in memory on two levels: a byte-limited LRU cache holding strong references, and
 * a small soft-reference map that receives bitmaps leaving the LRU. Both fields are static, so
 * every instance shares them and each new instance replaces them.
 */
package com.ixtevex.parenthelper.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class MemoryCache {
	static HashMap<String, SoftReference<Bitmap>> softCache;
    private static LruCache<String, Bitmap> lruCache;
	
	public MemoryCache(final Context context) {
		final int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();
		// A quarter of the app's memory class, in bytes; a memory class of 64 gives 16,777,216.
		final int cacheSize = 1024 * 1024 * memClass / 4;
        lruCache = new LruMemoryCache(this, cacheSize);
		softCache = new SoftCacheMap(this);
	}

	// Looks in the LRU cache first, then in the soft-reference cache of evicted bitmaps.
	public static Bitmap getBitmap(final String url) {
		synchronized (lruCache) {
			Bitmap bmp = lruCache.get(url);
			if (bmp != null) {
				// This removal calls entryRemoved, which also records the bitmap in the soft map
				// before it is put back at the recent end.
				lruCache.remove(url);
				lruCache.put(url, bmp);
				return bmp;
			}
		}
		synchronized (softCache) {
			SoftReference<Bitmap> softRef = softCache.get(url);
			if (softRef != null) {
				Bitmap bmp = softRef.get();
				if (bmp != null) {
					// A soft entry that is still live moves back into the LRU; a cleared one is
					// dropped, and null is returned.
					lruCache.put(url, bmp);
					softCache.remove(url);
				} else {
					softCache.remove(url);
				}
				return bmp;
			}	
		}
		return null;
	}

	public static void putBitmap(final String url, final Bitmap bitmap) {
		if (bitmap == null || url == null) 
			return;
		
		synchronized (lruCache) {
			// Replacing an existing URL passes the old bitmap to entryRemoved, which moves it into
			// the soft map.
			lruCache.put(url, bitmap);
		}
	}
}
