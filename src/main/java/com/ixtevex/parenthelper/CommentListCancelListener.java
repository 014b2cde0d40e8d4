/*
 * Reacts to the user cancelling the loading dialog of a CommentListLoadTask: the task is cancelled
 * with interruption allowed, and a toast on MyInfoActivity says the comment list failed to load.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

import com.ixtevex.parenthelper.cache.AppUtils;

/**
 * @className: CommentListCancelListener
 * @classDescription: 评论列表缓冲框取消事件监听类
 */
final class CommentListCancelListener implements DialogInterface.OnCancelListener
{
    final CommentListLoadTask task;  // 评论列表加载异步任务

    CommentListCancelListener(CommentListLoadTask commentListLoadTask)
    {
        this.task = commentListLoadTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        task.cancel(true);
        AppUtils.showToast(MyInfoActivity.instance, R.string.comment_list_load_failed_prompt);
    }
}
