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
	public final void onReachedMaxAppCacheSize(final long n, final long n2, final WebStorage.QuotaUpdater quotaUpdater) {
        quotaUpdater.updateQuota(n * 2L);
    }
}
