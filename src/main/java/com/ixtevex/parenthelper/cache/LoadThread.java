package com.ixtevex.parenthelper.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class LoadThread extends Thread {
	private final String url;
	final ImageLoader loader;
	// The handler of the display call that started this thread; the loader's own field is replaced
	// by the next call.
	private final Handler handler;

	LoadThread(ImageLoader imageLoader, String url) {
		super();
		this.loader = imageLoader;
		this.url = url;
		this.handler = imageLoader.handler;
	}

	public final void run() {
		// Waits only if paused when the thread starts; after any wakeup the flags decide whether
		// to download.
		synchronized (loader.lock) {
			if (!loader.resumed) {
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
			Message msg = handler.obtainMessage(0, bitmap);
			handler.sendMessage(msg);
		}
	}
}
