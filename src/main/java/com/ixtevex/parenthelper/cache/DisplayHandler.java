/*
 * A Handler made by display on the calling thread's looper. Each message carries a downloaded
 * bitmap in its object field, and that bitmap goes to the callback with the view and URL captured
 * when the handler was built.
 */
package com.ixtevex.parenthelper.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class DisplayHandler extends Handler {
	private final ImageView view;
	private final String url;
	private final ImageLoadCallback callback;
	final ImageLoader loader;

	DisplayHandler(ImageLoader loader, ImageLoadCallback callback,
			ImageView view, String url) {
		super();
		this.loader = loader;
		this.callback = callback;
		this.view = view;
		this.url = url;
	}

	public final void handleMessage(Message message) {
		callback.onImageLoaded((Bitmap) message.obj, view, url);
	}
}
