/*
 * When the request dialog is cancelled, cancels the code request with interruption allowed and
 * shows a retry toast on the phone registration page's static instance.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

import com.ixtevex.parenthelper.cache.AppUtils;

final class ValidateCodeCancelListener implements DialogInterface.OnCancelListener {
	final ValidateCodeTask task;

	ValidateCodeCancelListener(ValidateCodeTask task) {
		this.task = task;
	}

	public final void onCancel(DialogInterface dialog) {
		task.cancel(true);
		AppUtils.showToast(TelRegActivity.instance,
				R.string.submit_failed_to_try_prompt);
	}
}
