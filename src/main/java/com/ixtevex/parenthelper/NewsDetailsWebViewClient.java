/*
 * Returning true from shouldOverrideUrlLoading stops the web view from loading the URL, so links
 * tapped inside an article go nowhere.
 */
package com.ixtevex.parenthelper;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class NewsDetailsWebViewClient extends WebViewClient {
    final NewsDetailsActivity activity;
    
    NewsDetailsWebViewClient(final NewsDetailsActivity newsDetailsActivity) {
        super();
        this.activity = newsDetailsActivity;
    }

    @Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        return true;
    }
}
