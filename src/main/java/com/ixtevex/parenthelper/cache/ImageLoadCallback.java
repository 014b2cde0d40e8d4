/*
 * Receives a loaded bitmap together with the view and URL it was requested for.
 */
package com.ixtevex.parenthelper.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoadCallback {
	public void onImageLoaded(Bitmap bitmap, ImageView view, String url);
}
