/*
 * When the first-load progress dialog is cancelled, stops the load task, then shows a cancelled
 * message and the reload bar, because onPostExecute will not run.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

import com.ixtevex.parenthelper.cache.AppUtils;

final class NewsMainPictureCancelListener implements
		DialogInterface.OnCancelListener {
	final NewsMainPictureLoadTask task;

	NewsMainPictureCancelListener(final NewsMainPictureLoadTask task) {
		this.task = task;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.task.cancel(true);
		AppUtils.showToast(
				NewsMainActivity.instance, R.string.load_canceled);
		this.task.activity.showReloadBar();
	}
}
