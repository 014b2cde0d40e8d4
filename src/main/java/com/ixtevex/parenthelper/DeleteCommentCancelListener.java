/*
 * Handles cancellation of DeleteCommentTask's loading dialog. It cancels the task, allowing
 * interruption if it is running, and shows the delete-canceled toast.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

import com.ixtevex.parenthelper.cache.AppUtils;

final class DeleteCommentCancelListener implements DialogInterface.OnCancelListener{

	final DeleteCommentTask task;
	
	DeleteCommentCancelListener(DeleteCommentTask task) {
		this.task = task;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		task.cancel(true);
		AppUtils.showToast(MyInfoActivity.instance, R.string.delete_canceled);
	}

}
