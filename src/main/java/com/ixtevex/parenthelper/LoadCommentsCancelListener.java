/*
 * Handles cancellation of LoadCommentsTask's loading dialog. It cancels the task, allowing
 * interruption if it is running, and shows the load-failed toast.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

import com.ixtevex.parenthelper.cache.AppUtils;

final class LoadCommentsCancelListener implements DialogInterface.OnCancelListener{

	final LoadCommentsTask task;
	
	LoadCommentsCancelListener(LoadCommentsTask task) {
		this.task = task;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		task.cancel(true);
		AppUtils.showToast(NewsCommentActivity.instance, R.string.load_failed);
	}

}
