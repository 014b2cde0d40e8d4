/*
 * Handles cancellation of SubmitCommentTask's loading dialog. It cancels the task, allowing
 * interruption if it is running, and shows the comment-failed toast.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

import com.ixtevex.parenthelper.cache.AppUtils;

final class SubmitCommentCancelListener implements DialogInterface.OnCancelListener{

	final SubmitCommentTask task;
	
	SubmitCommentCancelListener(SubmitCommentTask task) {
		this.task = task;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		task.cancel(true);
		AppUtils.showToast(NewsCommentActivity.instance, R.string.comment_failed);
	}

}
