/*
 * Grants the web view's application cache more room whenever it reaches its limit.
 */
package com.ixtevex.parenthelper;

import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

final class NewsDetailsChromeClient extends WebChromeClient {
    final NewsDetailsActivity activity;
    
    NewsDetailsChromeClient(final NewsDetailsActivity newsDetailsActivity) {
        super();
        this.activity = newsDetailsActivity;
    }

    @Override
	public final void onReachedMaxAppCacheSize(final long requiredStorage, final long quota, final WebStorage.QuotaUpdater quotaUpdater) {
        // The new quota is always twice the requested size, whatever the old quota was. For
        // example, a 5 MB request yields 10 MB.
        quotaUpdater.updateQuota(requiredStorage * 2L);
    }
}
