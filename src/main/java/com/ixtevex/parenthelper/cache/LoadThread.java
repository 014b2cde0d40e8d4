package com.ixtevex.parenthelper.cache;

import android.graphics.Bitmap;
import android.os.Message;

final class LoadThread extends Thread {
	private final String url;
	final ImageLoader loader;

	LoadThread(ImageLoader imageLoader, String url) {
		super();
		this.loader = imageLoader;
		this.url = url;
	}

	public final void run() {
		// Waits only if paused when the thread starts; after any wakeup the flags decide whether
		// to download.
		if (!loader.resumed) {
			synchronized (loader.lock) {
				try {
					loader.lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		Bitmap bitmap = null;
		if (loader.resumed || loader.loadWhilePaused) {
			bitmap = ImageLoader.downloadBitmap(url);
		}
		
		// Only successful downloads are cached and delivered; a failure sends no message, so the
		// callback never runs.
		if (bitmap != null) {
			loader.memoryCache.putBitmap(url, bitmap);
			loader.diskCache.saveBitmap(bitmap, url);
			Message msg = loader.handler.obtainMessage(0, bitmap);
			loader.handler.sendMessage(msg);
		}
	}
}
