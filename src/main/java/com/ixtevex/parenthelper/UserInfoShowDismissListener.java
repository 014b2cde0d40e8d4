/*
 * Handles the dialog's confirm button by doing nothing, so the click only closes the dialog and
 * leaves the page's state untouched.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

final class UserInfoShowDismissListener implements
		DialogInterface.OnClickListener {
	final UserInfoShowActivity activity;

	UserInfoShowDismissListener(UserInfoShowActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		// 不执行逻辑代码，点击确定直接返回
	}
}
