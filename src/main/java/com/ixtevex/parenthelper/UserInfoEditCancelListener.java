/*
 * When the loading dialog is cancelled, cancels the submit task with interruption allowed and
 * shows a load_failed toast on the edit activity's static instance.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

import com.ixtevex.parenthelper.cache.AppUtils;

final class UserInfoEditCancelListener implements DialogInterface.OnCancelListener {
	final UserInfoEditTask task;

	UserInfoEditCancelListener(UserInfoEditTask task) {
		this.task = task;
	}

	public final void onCancel(DialogInterface dialog) {
		task.cancel(true);
		AppUtils.showToast(UserInfoEditActivity.instance, R.string.load_failed);
	}
}
