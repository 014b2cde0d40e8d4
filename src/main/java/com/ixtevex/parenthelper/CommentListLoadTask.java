/*
 * Loads the current user's comment list off the main thread and shows it in MyInfoActivity's list.
 * The user id is posted as a form field, the trimmed reply is parsed with CommentApi, and the
 * result goes into activity.commentItems. onPostExecute runs on the main thread and dismisses the
 * dialog. On success it installs a CommentAdapter, also kept in activity.commentAdapter. On a
 * network error it shows a toast and clears commentItems. CommentListCancelListener, attached in
 * onPreExecute, handles a cancelled dialog.
 */
package com.ixtevex.parenthelper;

import android.os.AsyncTask;

import com.ixtevex.parenthelper.adapter.CommentAdapter;
import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.network.CommentApi;
import com.ixtevex.parenthelper.network.HttpUtil;
import com.ixtevex.parenthelper.view.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * @className: CommentListLoadTask
 * @classDescription: 评论列表加载异步任务
 */
final class CommentListLoadTask extends AsyncTask<Void, Void, Void>
{
    final MyInfoActivity activity;  // 我的选择页面
    LoadingDialog loadingDialog;    // 缓冲框
    boolean networkError = false;   // 是否网络异常
    boolean running = true;         // 线程执行标记

    CommentListLoadTask(MyInfoActivity myInfoActivity)
    {
        this.activity = myInfoActivity;
    }

    @Override
    protected final void onPreExecute()
    {
        loadingDialog = new LoadingDialog(
                MyInfoActivity.instance, R.string.in_loading);
        loadingDialog.setOnCancelListener(
                new CommentListCancelListener(this));
    }

    @Override
    protected final Void doInBackground(Void... params)
    {
        try
        {
            while (running)
            {
                // 发送获取评论列表请求
                Map<String, String> map = new HashMap<String, String>();
                // The current user's id is the only form field; the body is encoded as UTF-8.
                map.put("userid", activity.currentUserId);
                String rsp = HttpUtil.post("http://www.app-host.example/MyCommentlist.php",
                        map,
                        "UTF-8");

                // The reply is trimmed before parsing, and the parsed list replaces
                // activity.commentItems directly.
                activity.commentItems = CommentApi.parseCommentList(rsp.trim());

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
        super.onPostExecute(result);
        loadingDialog.dismiss(); // 关闭等待对话框

        if (networkError) // 网络连接异常
        {
            AppUtils.showToast(MyInfoActivity.instance, R.string.network_connect_failed);
            // Resetting to null drops any list left from an earlier load, so the activity never
            // holds stale comments after a failed request.
            activity.commentItems = null;
        }
        else // 网络连接正常
        {
            // The adapter is stored on the activity as well as set on the list, so other code on
            // the activity can reach the same instance.
            activity.commentAdapter = new CommentAdapter(
                    MyInfoActivity.instance, activity.commentItems, activity.editMode);
            activity.listView.setAdapter(activity.commentAdapter);
        }
    }

    @Override
    protected final void onCancelled()
    {
        super.onCancelled();
        running = false;
    }
}
