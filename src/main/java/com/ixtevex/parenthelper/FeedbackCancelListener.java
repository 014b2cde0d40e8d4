/*
 * Reacts to the user cancelling the submit dialog of an IdeaSubmitTask: the task is cancelled with
 * interruption allowed, and a submit-cancelled toast appears on IdeaFeedbackActivity.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

import com.ixtevex.parenthelper.cache.AppUtils;

/**
 * @className: FeedbackCancelListener
 * @classDescription: 意见反馈缓冲框取消按钮监听类
 */
final class FeedbackCancelListener implements DialogInterface.OnCancelListener
{
    final IdeaSubmitTask task; // 意见反馈异步提交任务

    FeedbackCancelListener(IdeaSubmitTask ideaSubmitTask)
    {
        this.task = ideaSubmitTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        task.cancel(true);
        AppUtils.showToast(IdeaFeedbackActivity.instance, R.string.submit_canceled);
    }
}
