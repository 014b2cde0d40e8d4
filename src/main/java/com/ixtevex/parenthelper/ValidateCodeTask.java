/*
 * Asks the server to send a verification code for the phone number on the registration page, then
 * moves to the code entry page. doInBackground posts the number as "tel", UTF-8 encoded, and keeps
 * the response body as validateCode, or sets requestFailed on an IOException. onPostExecute
 * dismisses the dialog and checks those two fields. A network failure or an unusable code gives a
 * toast, and a usable one starts VerifiCodeActivity.
 */
package com.ixtevex.parenthelper;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.network.HttpUtil;
import com.ixtevex.parenthelper.view.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class ValidateCodeTask extends AsyncTask {
	final TelRegActivity activity;
	LoadingDialog progressDialog;
	boolean requestFailed = false;// 表示是否网络请求失败
	boolean running = true;
	String validateCode = null;// 存储服务器返回的验证码

	ValidateCodeTask(TelRegActivity activity) {
		this.activity = activity;
	}

	protected final void onPreExecute() {
		// 创建加载提示框
		progressDialog = new LoadingDialog(TelRegActivity.instance,
				R.string.in_submit);
		progressDialog
				.setOnCancelListener(new ValidateCodeCancelListener(this));
	}

	protected final Object doInBackground(Object... params) {
		return requestValidateCode();
	}

	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		if (requestFailed) {
			AppUtils.showToast(TelRegActivity.instance, R.string.network_connect_failed);
		} else {
			Log.i("TelRegActivity", "mValidateCode received");
			// A code is used only if it is non-null, not "-1" and exactly four characters long; a
			// five-character reply such as "12345" counts as a failure.
			if (validateCode == null || "-1".equals(validateCode)
					|| validateCode.length() != 4) {// 获取验证码失败
				AppUtils.showToast(TelRegActivity.instance,
						R.string.get_validate_code_failed_try_prompt);
			} else {
				AppUtils.showToast(TelRegActivity.instance,
						R.string.validate_code_msg_in_send);
				// 验证码获取成功，跳转到验证码输入界面
				Intent intent = new Intent(TelRegActivity.instance,
						VerifiCodeActivity.class);
				// 传递手机号和验证码
				intent.putExtra("tel_num", activity.telNum);
				intent.putExtra("validate_code", validateCode);
				// The registration page is not finished here, so going back from the code entry
				// page returns to it.
				activity.startActivity(intent);
			}
		}
	}

	protected final void onCancelled() {
		super.onCancelled();
		running = false;// 用于终止while循环
	}

	// 请求验证码
	private Void requestValidateCode() {
		try {
			while (running) {
				// A fresh map is built for each request and carries only the "tel" parameter.
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("tel", activity.telNum);
				// 请求服务器发送验证码
				validateCode = HttpUtil.post(
						"http://api.app-server.example/cheCode.php", paramsMap,
						"UTF-8");
				running = false;// 用于终止while循环
			}
		} catch (IOException e) {
			requestFailed = true;
			e.printStackTrace();
		}
		return null;
	}
}
