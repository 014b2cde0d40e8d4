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
		if (activity.exit()) {
			// 退出成功，关闭当前页面
			activity.finish();
		} else {
			AppUtils.showToast(UserInfoShowActivity.context,
					R.string.operate_failed);
		}
	}
}
