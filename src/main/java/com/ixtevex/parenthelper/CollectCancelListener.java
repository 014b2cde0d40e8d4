/*
 * Aborts a pending favourite-add task when its loading dialog is cancelled and reports the add as
 * failed.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

import com.ixtevex.parenthelper.cache.AppUtils;

final class CollectCancelListener implements DialogInterface.OnCancelListener {
    final NewsCollectTask task;

    CollectCancelListener(final NewsCollectTask newsCollectTask) {
        this.task = newsCollectTask;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialog) {
        // After cancelling, onPostExecute never runs, so neither the local store nor the collect
        // button changes.
        this.task.cancel(true);
        AppUtils.showToast(NewsDetailsActivity.instance, R.string.collect_failed);
    }
}
