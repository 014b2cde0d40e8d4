/*
 * Keeps every link the page opens inside the same WebView by loading it there and returning true
 * to claim the navigation.
 */
package com.ixtevex.parenthelper;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ThanksWebViewClient extends WebViewClient {
	final ThanksListActivity activity;

	ThanksWebViewClient(ThanksListActivity activity) {
		this.activity = activity;
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 所有链接都在当前WebView中加载
		view.loadUrl(url);
		return true;
	}
}
