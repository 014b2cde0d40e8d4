/*
 * Reacts to the user cancelling the submit dialog of a FeedbackSubmitTask: the task is cancelled
 * with interruption allowed, and a submit-cancelled toast appears on JZContributeActivity.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

import com.ixtevex.parenthelper.cache.AppUtils;

/**
 * @className: FeedbackSubmitCancelListener
 * @classDescription: 家长投稿意见反馈提交缓冲框取消事件监听类
 */
final class FeedbackSubmitCancelListener implements DialogInterface.OnCancelListener
{
    final FeedbackSubmitTask task;  // 意见反馈提交异步任务

    FeedbackSubmitCancelListener(FeedbackSubmitTask feedbackSubmitTask)
    {
        this.task = feedbackSubmitTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        task.cancel(true);
        AppUtils.showToast(JZContributeActivity.instance, R.string.submit_canceled);
    }
}
