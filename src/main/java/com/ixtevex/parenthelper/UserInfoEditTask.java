/*
 * Submits the edited user profile off the main thread with UserInfoApi.saveUserInfo, then reports
 * the outcome on the main thread. onPreExecute builds the loading dialog and wires its cancel to
 * this task. doInBackground sets requestFailed or success, and onPostExecute reads them to choose
 * a toast. On success it opens NewsMainActivity and finishes the edit page.
 */
package com.ixtevex.parenthelper;

import android.content.Intent;
import android.os.AsyncTask;

import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.network.UserInfoApi;
import com.ixtevex.parenthelper.view.LoadingDialog;

import java.io.IOException;

final class UserInfoEditTask extends AsyncTask {
	final UserInfoEditActivity activity;
	LoadingDialog progressDialog;
	/**
	 * Only an IOException sets this, and it takes priority over success in onPostExecute.
	 */
	boolean requestFailed = false;// 表示是否网络请求失败
	boolean success = false;// 是否提交成功
	boolean running = true;

	UserInfoEditTask(UserInfoEditActivity activity) {
		this.activity = activity;
	}

	protected final void onPreExecute() {
		// 创建加载提示框
		progressDialog = new LoadingDialog(UserInfoEditActivity.instance,
				R.string.in_loading);
		progressDialog.setOnCancelListener(new UserInfoEditCancelListener(this));
	}

	protected final Object doInBackground(Object... params) {
		return submitUserInfo();

	}

	/**
	 * AsyncTask skips this method once the task is cancelled, so a cancelled submit shows only the
	 * cancel listener's toast.
	 */
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		if (requestFailed) {
			AppUtils.showToast(UserInfoEditActivity.instance, R.string.network_connect_failed);
		} else {
			if (success) {
				AppUtils.showToast(UserInfoEditActivity.instance, R.string.submit_success);
				// 提交完成跳转到新闻主页
				Intent intent = new Intent(UserInfoEditActivity.instance,
						NewsMainActivity.class);
				activity.startActivity(intent);
				// 关闭当前页面
				activity.finish();

			} else {
				AppUtils.showToast(UserInfoEditActivity.instance, R.string.submit_failed);
			}
		}
	}

	protected final void onCancelled() {
		super.onCancelled();
		running = false;
	}

	// 提交用户信息数据
	private Void submitUserInfo() {
		try {
			// The body runs once: running is cleared right after the single request.
			while (running) {
				success = UserInfoApi.saveUserInfo(activity.userId,
						activity.patriarchIdentity, activity.ageGroup,
						activity.childGrade);
				running = false;// 提交完成，关闭循环
			}
		} catch (IOException e) {
			requestFailed = true;
			e.printStackTrace();
		}
		return null;
	}
}
