/*
 * An image view that draws a rectangular stroke border over its image after the normal drawing, in
 * the color and width set by its two setters.
 */
package com.ixtevex.parenthelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ThumbnailView extends ImageView {

	private int borderColor;
	private int borderWidth;
	
	public ThumbnailView(Context context) {
		super(context);
	}

	public ThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ThumbnailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void resetBorderColor() {
		// Opaque white; until this is called the color is 0, which is fully transparent, so no
		// border shows.
		borderColor = 0xFFFFFFFF;
	}
	
	public final void setThinBorder() {
		// A stroke width of 0, the default, already draws a one-pixel hairline.
		borderWidth = 1;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = canvas.getClipBounds();
		// Pulled in by one pixel so the right and bottom strokes fall inside the clip rather than
		// just outside it.
		rect.bottom--;
		rect.right--;
		Paint paint = new Paint();
		paint.setColor(borderColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		canvas.drawRect(rect, paint);
	}

}
