/*
 * Sends the text typed on JZContributeActivity to the server off the main thread and reports the
 * result. The contribution text, app version, device model and OS version are read from the
 * activity and posted as form fields to the URI given as the first argument of execute. Two flags
 * carry the outcome to onPostExecute: failed for an IOException and success for a reply of exactly
 * OK. onPostExecute then shows the matching toast and clears the input only on success.
 * FeedbackSubmitCancelListener, attached in onPreExecute, handles a cancelled dialog.
 */
package com.ixtevex.parenthelper;

import android.os.AsyncTask;

import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.network.HttpUtil;
import com.ixtevex.parenthelper.view.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * @className: FeedbackSubmitTask
 * @classDescription: 意见反馈提交异步任务
 */
final class FeedbackSubmitTask extends AsyncTask<String, Void, Void>
{
    final JZContributeActivity activity; // 意见反馈Activity
    LoadingDialog loadingDialog;         // 缓冲框
    /**
     * Both flags are needed because a reply that arrives but is not OK leaves failed false and
     * success false; onPostExecute treats that as a failure too.
     */
    boolean failed = false;         // 是否失败
    boolean success = false;        // 是否成功
    boolean running = true;         // 线程执行标记

    FeedbackSubmitTask(JZContributeActivity jzContributeActivity)
    {
        this.activity = jzContributeActivity;
    }

    @Override
    protected final  void onPreExecute()
    {
        loadingDialog = new LoadingDialog(
                JZContributeActivity.instance, R.string.in_submit);
        loadingDialog.setOnCancelListener(
                new FeedbackSubmitCancelListener(this));
    }

    @Override
    protected final Void doInBackground(String... uri)
    {
        try
        {
            while (running)
            {
                // 发送意见反馈请求
                Map<String, String> map = new HashMap<String, String>();
                map.put("content", activity.contributionText);
                map.put("edition", activity.appVersion);
                map.put("shebei", activity.deviceModel);
                map.put("system", activity.osVersion);
                // uri[0] is the first argument passed to execute, so the task must be started with
                // at least one argument.
                String response = HttpUtil.post(uri[0],
                        map,
                        "UTF-8");

                // 服务端响应信息
                response = response.trim();
                // The comparison is exact and case-sensitive after trimming: OK surrounded by
                // spaces or a newline counts as success, but ok in lowercase does not.
                success = "OK".equals(response);

                running = false;
            }
        }
        catch (IOException e)
        {
            failed = true;
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        loadingDialog.dismiss(); // 关闭等待对话框

        if (failed || !success) // 提交失败
        {
            AppUtils.showToast(JZContributeActivity.instance, R.string.submit_failed);
        }
        else // 提交成功
        {
            AppUtils.showToast(JZContributeActivity.instance, R.string.submit_success);
            // The input is cleared only on success, so after a failed submission the user's text
            // is still there to resend.
            activity.contributionInput.setText(""); // 清空用户输入
        }
    }

    @Override
    protected final void onCancelled()
    {
        super.onCancelled();
        running = false;
    }
}
