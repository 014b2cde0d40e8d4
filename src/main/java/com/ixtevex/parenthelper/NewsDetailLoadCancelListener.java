/*
 * Cancels loading of a news article when its progress dialog is cancelled. It then shows a
 * cancelled message and the reload bar so the user can retry.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

import com.ixtevex.parenthelper.cache.AppUtils;

final class NewsDetailLoadCancelListener implements DialogInterface.OnCancelListener {
    final NewsDetailLoadTask task;

    NewsDetailLoadCancelListener(final NewsDetailLoadTask newsDetailLoadTask) {
        this.task = newsDetailLoadTask;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        this.task.cancel(true);
        AppUtils.showToast(NewsDetailsActivity.instance, R.string.load_canceled);
        NewsDetailsActivity.showReloadBar(this.task.activity);
    }
}
