// Stand-in for the Umeng social SDK's UMSocialService (the SDK is not served): sharing goes
// through Android's own chooser, and the user center only records that it was opened.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	public String shareContent;
	public UMImage shareMedia;
	public boolean userCenterOpened;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		this.shareContent = content;
	}

	public void setShareMedia(UMImage media) {
		this.shareMedia = media;
	}

	/**
	 * Offers the share text to the apps that take plain text.
	 */
	public void openShare(Activity activity, boolean forceStaticSharing) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, shareContent);
		activity.startActivity(Intent.createChooser(send, null));
	}

	public void openUserCenter(Context context, int flags) {
		userCenterOpened = true;
	}
}
