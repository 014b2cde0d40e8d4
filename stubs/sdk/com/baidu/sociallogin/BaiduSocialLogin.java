// Stand-in for Baidu's social login SDK (not served, and its sign-in service can't be had here).
// Sign-in is not rebuilt: authorize signs in only the account set with setAccount.
package com.baidu.sociallogin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.baidu.social.core.BaiduSocialException;
import com.baidu.social.core.BaiduSocialListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class BaiduSocialLogin {

	private static BaiduSocialLogin instance;
	private static String[] account; // {user name, avatar url, open id}
	private String accessToken;

	private BaiduSocialLogin() {
	}

	public static synchronized BaiduSocialLogin getInstance(Context context, String apiKey) {
		if (instance == null) {
			instance = new BaiduSocialLogin();
		}
		return instance;
	}

	/**
	 * The account the next authorize signs in; a null user name clears it.
	 */
	public static synchronized void setAccount(String userName, String avatarUrl, String openId) {
		account = userName == null ? null : new String[] { userName, avatarUrl, openId };
	}

	/**
	 * Signs in the set account on the given platform and hands its user info to the listener,
	 * as JSON with non-ASCII characters written as \\uXXXX escapes.
	 */
	public void authorize(Activity activity, String mediaType, BaiduSocialListener listener) {
		String[] signedIn = account;
		if (signedIn == null) {
			listener.onError(new BaiduSocialException("no account to sign in"));
			return;
		}
		String userInfo;
		try {
			JSONObject json = new JSONObject();
			json.put("username", signedIn[0]);
			json.put("media_type", mediaType);
			json.put("headurl", signedIn[1]);
			json.put("media_uid", signedIn[2]);
			userInfo = escapeNonAscii(json.toString());
		} catch (JSONException e) {
			listener.onError(new BaiduSocialException(e.getMessage()));
			return;
		}
		accessToken = UUID.randomUUID().toString().replace("-", "");
		listener.onAuthComplete(new Bundle());
		listener.onApiComplete(userInfo);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void cleanAllAccessToken() {
		accessToken = null;
	}

	private static String escapeNonAscii(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c > 0x7f) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
}
