// Stand-in for the Umeng social SDK's UMImage (the SDK is not served): the shared picture and its link.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	public final Bitmap bitmap;
	public String targetUrl;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setTargetUrl(String url) {
		this.targetUrl = url;
	}
}
