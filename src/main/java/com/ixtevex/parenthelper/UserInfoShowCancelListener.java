/*
 * When the submit dialog is cancelled, cancels the update task with interruption allowed and shows
 * an update_canceled toast on the profile page's static instance.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

import com.ixtevex.parenthelper.cache.AppUtils;

final class UserInfoShowCancelListener implements DialogInterface.OnCancelListener {
	final UserInfoShowUpdateTask task;

	UserInfoShowCancelListener(UserInfoShowUpdateTask task) {
		this.task = task;
	}

	public final void onCancel(DialogInterface dialog) {
		task.cancel(true);
		AppUtils.showToast(UserInfoShowActivity.instance, R.string.update_canceled);
	}
}
