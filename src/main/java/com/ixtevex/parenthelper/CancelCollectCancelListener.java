/*
 * Aborts an in-flight favourite-removal task when its loading dialog is cancelled, then tells the
 * user the removal failed.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

import com.ixtevex.parenthelper.cache.AppUtils;

final class CancelCollectCancelListener implements DialogInterface.OnCancelListener {
    final CancelCollectTask task;

    CancelCollectCancelListener(final CancelCollectTask cancelCollectTask) {
        this.task = cancelCollectTask;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // cancel(true) interrupts the worker, and AsyncTask then calls onCancelled instead of
        // onPostExecute, so this toast is the only feedback the user gets.
        this.task.cancel(true);
        AppUtils.showToast(NewsDetailsActivity.instance, R.string.cancel_collect_failed);
    }
}
