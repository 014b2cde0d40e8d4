/*
 * Logs the user out from the profile page: clearUserData on the activity reports whether it
 * worked. If it did, the page finishes; if not, the page stays open and shows operate_failed.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

import com.ixtevex.parenthelper.cache.AppUtils;

final class UserInfoShowExitListener implements DialogInterface.OnClickListener {
	final UserInfoShowActivity activity;

	UserInfoShowExitListener(UserInfoShowActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		// 执行退出操作
		if (UserInfoShowActivity.clearUserData(activity)) {
			// 退出成功，关闭当前页面
			activity.finish();
		} else {
			AppUtils.showToast(UserInfoShowActivity.instance,
					R.string.operate_failed);
		}
	}
}
