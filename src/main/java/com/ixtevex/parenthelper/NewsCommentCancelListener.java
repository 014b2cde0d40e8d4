/*
 * Cancels a pending comment post when its loading dialog is cancelled. It shows the comment-failed
 * message itself, because onPostExecute will not run.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

import com.ixtevex.parenthelper.cache.AppUtils;

final class NewsCommentCancelListener implements DialogInterface.OnCancelListener {
    final NewsCommentPostTask task;

    NewsCommentCancelListener(final NewsCommentPostTask newsCommentPostTask) {
        this.task = newsCommentPostTask;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        this.task.cancel(true);
        AppUtils.showToast(NewsDetailsActivity.instance, R.string.comment_failed);
    }
}
