/*
 * Moves images between the three forms the app uses: drawables from views, bitmaps for display,
 * and PNG or JPEG bytes for storage. null is passed through as null by every method except
 * drawableToBitmap.
 */
package com.ixtevex.parenthelper.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Converts between drawables, bitmaps and the bytes stored in the database.
 */
public final class BitmapUtils {

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable already holds a bitmap, so that bitmap is returned without drawing
		// anything.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1, and createBitmap rejects sizes below 1.
		// Clamping turns -1 into a 1×1 bitmap.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// A drawable paints only inside its bounds, so without setBounds nothing would appear on
		// the canvas.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * PNG bytes of the bitmap; null gives null.
	 */
	public static byte[] toBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		return outputStream.toByteArray();
	}

	public static Bitmap toBitmap(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Re-encodes the share thumbnail as a lower quality JPEG, for small screens.
	 */
	public static Bitmap compressBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// The JPEG at quality 50 is decoded again into a new bitmap with the same width and height
		// but less detail. Any transparency is lost, because JPEG has no alpha.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
		return toBitmap(outputStream.toByteArray());
	}
}
