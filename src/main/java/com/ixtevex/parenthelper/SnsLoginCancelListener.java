/*
 * Reacts to the user cancelling the third-party login dialog. It cancels the SnsLoginTask, shows a
 * login-failed toast, clears every stored SNS access token through the LoginActivity and drops any
 * collect list the task already fetched.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

import com.ixtevex.parenthelper.cache.AppUtils;

/**
 * @className: SnsLoginCancelListener
 * @classDescription: 第三方登录缓冲框取消事件监听类
 */
final class SnsLoginCancelListener implements DialogInterface.OnCancelListener
{
    final SnsLoginTask task; // 第三方登录异步任务

    SnsLoginCancelListener(SnsLoginTask loginTask)
    {
        this.task = loginTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        task.cancel(true);
        AppUtils.showToast(LoginActivity.instance, R.string.login_failed);
        task.owner.activity.socialLogin.cleanAllAccessToken();
        task.collectItems = null;
    }
}
