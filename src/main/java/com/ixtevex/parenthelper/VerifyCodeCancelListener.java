/*
 * Reacts to the user cancelling the verification dialog. It cancels the VerifyCodeTask, shows a
 * try-again toast on VerifiCodeActivity and drops any collect list the task already fetched.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

import com.ixtevex.parenthelper.cache.AppUtils;

/**
 * @className: VerifyCodeCancelListener
 * @classDescription: 验证码校验缓冲框取消事件监听类
 */
final class VerifyCodeCancelListener implements DialogInterface.OnCancelListener
{
    final VerifyCodeTask task;

    VerifyCodeCancelListener(VerifyCodeTask verifyTask)
    {
        this.task = verifyTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        task.cancel(true);
        AppUtils.showToast(VerifiCodeActivity.instance, R.string.validate_failed_try_again);
        task.collectItems = null;
    }
}
