/*
 * Turns the result codes from VersionCheckThread into UI on the welcome screen. Code 1 shows an
 * update dialog: its positive button goes to UpdateConfirmListener, which opens the download, and
 * its negative button goes to UpdateSkipListener. Codes 2, 3 and 4 all continue into the app
 * through WelcomeActivity.startNextActivity. Any other code is ignored.
 */
package com.ixtevex.parenthelper;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.ixtevex.parenthelper.view.DialogBuilder;
import com.ixtevex.parenthelper.view.DialogUtils;

/**
 * @className: WelcomeHandler
 * @classDescription: 欢迎页面消息处理器
 */
final class WelcomeHandler extends Handler
{
	final WelcomeActivity activity;     // 欢迎页面组件

	WelcomeHandler(WelcomeActivity welcomeActivity)
	{
		this.activity = welcomeActivity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1: // 版本升级
			{
				DialogBuilder dialogBuilder = new DialogBuilder(WelcomeActivity.instance);
				dialogBuilder.setTitle(R.string.version_update_title)
                             .setMessage(R.string.version_update_prompt)
                             .setPositiveButton(R.string.ok, new UpdateConfirmListener(this))
                             .setNegativeButton(new UpdateSkipListener(this));

				Dialog versionUpdateDialog = dialogBuilder.create();
				// setupDialog is applied between create and show, so its settings are in place
				// before the dialog appears.
				DialogUtils.setupDialog(versionUpdateDialog);
				versionUpdateDialog.show();

				break;
			}
			// A network failure or an interrupted check is handled like being up to date, so a
			// failed check still lets the user into the app.
			case 2: // 检查到本地是最新版本
			case 3: // 出现异常
			case 4: // 出现异常
			{
				WelcomeActivity.startNextActivity(activity); // 进入应用

				break;
			}
			default:
			{
				break;
			}
		}
	}
}
