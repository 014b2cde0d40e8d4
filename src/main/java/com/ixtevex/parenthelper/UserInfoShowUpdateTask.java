/*
 * Saves profile edits made on the profile page in the background, then refreshes that page from
 * the result. The outcome travels through activity.isChanged: submitUpdate writes it from
 * saveUserInfo, or false on an IOException, and onPostExecute reads it on the main thread. On
 * success the page leaves edit mode, reruns showInfoViews and resyncs the identity and both
 * spinners with the saved values. Otherwise only an update_failed toast appears.
 */
package com.ixtevex.parenthelper;

import android.os.AsyncTask;
import android.widget.RadioButton;

import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.network.UserInfoApi;
import com.ixtevex.parenthelper.view.LoadingDialog;

import java.io.IOException;

final class UserInfoShowUpdateTask extends AsyncTask {
	final UserInfoShowActivity activity;
	LoadingDialog progressDialog;
	boolean running = true;

	UserInfoShowUpdateTask(UserInfoShowActivity activity) {
		this.activity = activity;
	}

	protected final void onPreExecute() {
		// 创建加载提示框
		progressDialog = new LoadingDialog(UserInfoShowActivity.instance,
				R.string.in_submit);
		progressDialog.setOnCancelListener(new UserInfoShowCancelListener(this));
	}

	protected final Object doInBackground(Object... params) {
		return submitUpdate();

	}

	protected final void onPostExecute(Object result) {
		progressDialog.dismiss();
		if (activity.isChanged) {
			AppUtils.showToast(UserInfoShowActivity.instance, R.string.update_success);
			// 更新当前页面个人基本信息数据
			activity.editButton.setText(R.string.edit);

			UserInfoShowActivity.showInfoViews(activity);

			// Identity is re-read from the checked radio button, which must exist, so the field
			// matches what the group shows.
			int rgChecked = activity.identityGroup.getCheckedRadioButtonId();
			RadioButton rbChecked = (RadioButton) activity
					.findViewById(rgChecked);
			activity.patriarchIdentity = rbChecked.getText().toString();

			activity.ageIndex = UserInfoShowActivity.findItemPosition(
					activity.ageSpinner, activity.ageGroup);
			// findItemPosition gives -1 when the saved value is not among the spinner's entries,
			// and the spinner then falls back to its first item.
			if (activity.ageIndex == -1) {
				activity.ageSpinner.setSelection(0);
			} else {
				activity.ageSpinner.setSelection(activity.ageIndex);
			}

			activity.gradeIndex = UserInfoShowActivity.findItemPosition(
					activity.gradeSpinner, activity.childGrade);
			if (activity.gradeIndex == -1) {
				activity.gradeSpinner.setSelection(0);
			} else {
				activity.gradeSpinner.setSelection(activity.gradeIndex);
			}
		} else {
			AppUtils.showToast(UserInfoShowActivity.instance, R.string.update_failed);
		}
	}

	protected final void onCancelled() {
		super.onCancelled();
		running = false;
	}

	// 用户基本信息修改
	private Void submitUpdate() {
		try {
			// Runs the request once, and running is cleared after it.
			while (running) {
				// 提交用户信息(有可能修改成功，有可能修改失败)
				activity.isChanged = UserInfoApi.saveUserInfo(
						activity.userId, activity.patriarchIdentity,
						activity.ageGroup, activity.childGrade);
				running = false;
			}

		} catch (IOException e) {
			activity.isChanged = false;
			e.printStackTrace();
		}
		return null;
	}
}
