/*
 * Reacts to the user cancelling the loading dialog of a CollectListLoadTask: the task is cancelled
 * with interruption allowed, and a toast on MyInfoActivity says the collect list failed to load.
 */
package com.ixtevex.parenthelper;

import android.content.DialogInterface;

import com.ixtevex.parenthelper.cache.AppUtils;

/**
 * @className: CollectListCancelListener
 * @classDescription: 收藏列表缓冲框取消事件监听类
 */
final class CollectListCancelListener implements DialogInterface.OnCancelListener
{
    final CollectListLoadTask task;  // 收藏列表加载异步任务

    CollectListCancelListener(CollectListLoadTask collectListLoadTask)
    {
        this.task = collectListLoadTask;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        task.cancel(true);
        AppUtils.showToast(MyInfoActivity.instance, R.string.collect_list_load_failed_prompt);
    }
}
