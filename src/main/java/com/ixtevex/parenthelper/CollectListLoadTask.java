/*
 * Loads the current user's collect list off the main thread and shows it in MyInfoActivity's list.
 * onPreExecute builds a LoadingDialog whose cancel goes to CollectListCancelListener.
 * doInBackground fetches the list into activity.collectItems. onPostExecute runs on the main
 * thread: it dismisses the dialog and then either shows a network-error toast or installs a
 * CollectAdapter and copies every item into activity.favoriteStore. The running flag is cleared
 * after one pass or on cancel, so the loop does a single fetch.
 */
package com.ixtevex.parenthelper;

import android.os.AsyncTask;

import com.ixtevex.parenthelper.adapter.CollectAdapter;
import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.model.Collect;
import com.ixtevex.parenthelper.network.FavoriteApi;
import com.ixtevex.parenthelper.view.LoadingDialog;

import java.io.IOException;

/**
 * @className: CollectListLoadTask
 * @classDescription: 收藏列表加载异步任务
 */
final class CollectListLoadTask extends AsyncTask<Void, Void, Void>
{
    final MyInfoActivity activity;  // 我的选择页面
    LoadingDialog loadingDialog;    // 缓冲框
    /**
     * Set only when fetchCollects throws IOException; onPostExecute reads it to choose the error
     * toast over the adapter.
     */
    boolean networkError = false;   // 是否网络异常
    boolean running = true;         // 线程执行标记

    CollectListLoadTask(MyInfoActivity myInfoActivity)
    {
        this.activity = myInfoActivity;
    }

    @Override
    protected final void onPreExecute()
    {
        loadingDialog = new LoadingDialog(
                MyInfoActivity.instance, R.string.in_loading);
        loadingDialog.setOnCancelListener(
                new CollectListCancelListener(this));
    }

    @Override
    protected final Void doInBackground(Void... params)
    {
        try
        {
            while (running)
            {
                // Writes straight into the activity's field from the background thread;
                // onPostExecute reads it only after this method returns.
                activity.collectItems = FavoriteApi.fetchCollects(
                        activity.currentUserId);

                // Clearing the flag ends the loop after one successful fetch.
                running = false;
            }
        }
        catch (IOException e)
        {
            networkError = true;
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Void result)
    {
        loadingDialog.dismiss(); // 关闭等待对话框

        if (networkError) // 网络连接异常
        {
            AppUtils.showToast(MyInfoActivity.instance, R.string.network_connect_failed);
        }
        else // 网络连接正常
        {
            activity.listView.setAdapter(new CollectAdapter(
                    MyInfoActivity.instance, activity.collectItems, activity.editMode));

            // The adapter is set even when collectItems is null; only the copy into favoriteStore
            // is skipped in that case.
            if (null != activity.collectItems)
            {
                for (int i = 0; i < activity.collectItems.size(); i++)
                {
                    Collect collect = activity.collectItems.get(i);
                    activity.favoriteStore.add(collect);
                }
            }
        }
    }

    @Override
    protected final void onCancelled()
    {
        super.onCancelled();
        running = false;
    }
}
