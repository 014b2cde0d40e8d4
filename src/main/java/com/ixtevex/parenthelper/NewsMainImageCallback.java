/*
 * Puts an asynchronously loaded header image into its ImageView once the image loader delivers it.
 */
package com.ixtevex.parenthelper;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixtevex.parenthelper.cache.ImageLoadCallback;

final class NewsMainImageCallback implements ImageLoadCallback {
    final NewsMainPictureLoadTask task;
    
    NewsMainImageCallback(final NewsMainPictureLoadTask newsMainPictureLoadTask) {
        super();
        this.task = newsMainPictureLoadTask;
    }

	@Override
    public final void onImageLoaded(final Bitmap imageBitmap, final ImageView imageView, final String url) {
        // The null check covers a callback that arrives without a target view; in that case the
        // bitmap is ignored.
        if (imageView != null) {
            imageView.setImageBitmap(imageBitmap);
        }
    }
}
