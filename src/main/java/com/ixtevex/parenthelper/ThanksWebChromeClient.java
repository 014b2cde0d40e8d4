/*
 * Swaps a progress bar and the web content while a page loads: only progress 100 shows the WebView
 * and the refresh button, and every lower value hides them and shows the bar.
 */
package com.ixtevex.parenthelper;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ThanksWebChromeClient extends WebChromeClient {
	final ThanksListActivity activity;

	ThanksWebChromeClient(ThanksListActivity activity) {
		this.activity = activity;
	}

	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// This is called repeatedly during a load, so each intermediate value keeps the content
		// hidden.
		if (newProgress == 100) {
			// 网页加载完成
			activity.progressBar.setVisibility(View.GONE);
			activity.webView.setVisibility(View.VISIBLE);
			activity.refreshButton.setVisibility(View.VISIBLE);
		} else {
			// 网页加载中
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.webView.setVisibility(View.GONE);
			activity.refreshButton.setVisibility(View.GONE);
		}
	}
}
