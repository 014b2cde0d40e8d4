// Stand-in for the Umeng social SDK's SocializeConfig (the SDK is not served): keeps what is set.
package com.umeng.socialize.bean;

import android.content.Context;

public class SocializeConfig {

	public boolean qqZoneSsoClosed;
	public boolean sinaSsoClosed;
	public boolean tencentWbSsoClosed;
	public boolean defaultShareLocation = true;
	public String wxAppId;
	public String wxContentUrl;
	public String wxCircleAppId;
	public String wxCircleContentUrl;
	public String mailSubject;
	public boolean toastOpened;

	public void closeQQZoneSso() {
		qqZoneSsoClosed = true;
	}

	public void closeSinaSSo() {
		sinaSsoClosed = true;
	}

	public void closeTencentWBSso() {
		tencentWbSsoClosed = true;
	}

	public void setDefaultShareLocation(boolean shareLocation) {
		defaultShareLocation = shareLocation;
	}

	public void supportWXPlatform(Context context, String appId, String contentUrl) {
		wxAppId = appId;
		wxContentUrl = contentUrl;
	}

	public void supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		wxCircleAppId = appId;
		wxCircleContentUrl = contentUrl;
	}

	public void setMailSubject(String subject) {
		mailSubject = subject;
	}

	public void openToast() {
		toastOpened = true;
	}
}
