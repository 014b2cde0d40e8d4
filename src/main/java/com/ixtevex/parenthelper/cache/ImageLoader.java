/*
 * Finds images by URL, first in a memory cache and then in a disk cache. display downloads on a
 * background LoadThread and passes the result back through a DisplayHandler. pause and resume hold
 * those threads back using a shared lock and two flags.
 */
package com.ixtevex.parenthelper.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public final class ImageLoader {
	MemoryCache memoryCache;
	DiskCache diskCache;
	public Handler handler;
	/**
	 * Monitor that LoadThreads wait on while paused; resume notifies every thread waiting on it.
	 */
	Object lock = new Object();
	boolean loadWhilePaused = true;
	boolean resumed = true;
	
	public ImageLoader(){
	}
	
	public ImageLoader(final Context context) {
		memoryCache = new MemoryCache(context);
		diskCache = new DiskCache();
	}
	
	public final Bitmap getBitmap(final String url) {
		if (url == null) {
			return null;
		}
		Bitmap bmp = memoryCache.getBitmap(url);
		if (bmp == null) {
			bmp = diskCache.loadBitmap(url);
			if (bmp != null) {
				// A disk hit is copied into memory, so the next lookup for this URL skips decoding
				// the file.
				memoryCache.putBitmap(url, bmp);
			}
		}
		return bmp;
	}
	
	public static Bitmap downloadBitmap(final String url) {
		if (url == null) {
			return null;
		}
		Bitmap bitmap = null;
		try {
			InputStream input = (InputStream) new URL(url).getContent();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// Each dimension is halved and RGB_565 uses two bytes per pixel, so an 800x600 image
			// decodes to 400x300, taking 240,000 bytes.
			options.inSampleSize = 2; 
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(input, null, options) ;
			input.close();
			options.inJustDecodeBounds = true;
		} catch (MalformedURLException e) {
			bitmap = null;
		} catch (IOException e) {
			// A bad URL or a failed read yields null, which LoadThread treats as nothing to cache
			// or display.
			bitmap = null;
		}		
		return bitmap;
	}
	
	public final void pause() {
		this.loadWhilePaused = false;
		this.resumed = false;
	}
	
	public final void display(final String url, final ImageView view, final ImageLoadCallback callback) {
		// The handler must be stored before the thread is built, because LoadThread copies it in
		// its constructor; a later display call replaces the field but not the copy an earlier
		// thread holds.
		this.handler = new DisplayHandler(this, callback, view, url);
		new LoadThread(this, url).start();		
	}
	
	public final void resume() {
		this.resumed = true;
		synchronized (lock) {
			this.lock.notifyAll();
		}
	}
}
