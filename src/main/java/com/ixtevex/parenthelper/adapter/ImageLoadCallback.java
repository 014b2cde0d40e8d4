/*
 * Places an image loaded for NewsListAdapter into whichever row thumbnail is currently tagged with
 * its URL. The view argument is not used.
 */
package com.ixtevex.parenthelper.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixtevex.parenthelper.view.ThumbnailView;

final class ImageLoadCallback implements com.ixtevex.parenthelper.cache.ImageLoadCallback{
	
	final NewsListAdapter adapter;
	
	ImageLoadCallback(NewsListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, ImageView view,
			String url) {
		// find the view in listview
		ImageView imageView = (ThumbnailView) adapter.listView.findViewWithTag(url);
		
		if (bitmap != null && imageView != null) {
			imageView.setImageBitmap(bitmap);
			
			// at last, clear the tag
			imageView.setTag("");
			
			// refresh the adapter
			adapter.notifyDataSetChanged();
		}
	}

}
