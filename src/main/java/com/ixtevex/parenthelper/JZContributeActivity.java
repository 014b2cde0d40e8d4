/*
 * Collects a contribution text and, once it is not blank, starts a FeedbackSubmitTask built around
 * this activity. The target endpoint is passed as the execute argument. onCreate fills the app
 * version, device model and OS version fields, and onClick sets contributionText just before the
 * task starts, so the task can read all four from the activity.
 */
package com.ixtevex.parenthelper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

/**
 * 家长投稿界面：提交投稿内容及应用版本、设备型号和系统版本
 */
public class JZContributeActivity extends Activity implements View.OnClickListener {

	public static JZContributeActivity instance;

	EditText contributionInput;
	String contributionText;

	// 应用版本、设备型号和系统版本
	String appVersion, deviceModel, osVersion;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_submit:
			// Stored in the field before the blank check so the task sees the text as it was when
			// submit was pressed.
			contributionText = contributionInput.getText().toString();
			// Text made only of whitespace is treated as empty. The hint prompts for content,
			// focus returns to the field, and nothing is sent.
			if ("".equals(contributionText.trim())) {
				contributionInput.setHint(R.string.input_content_first_prompt);
				contributionInput.requestFocus();
				break;
			}
			// The address goes in as the task's only argument. Each press that passes the check
			// starts a new task.
			new FeedbackSubmitTask(this).execute("http://www.app-server.example/add_contribute.php");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_jz_contribute);
		instance = this;

		contributionInput = (EditText) findViewById(R.id.et_contribute_content);
		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, an empty version is sent instead of null.
			appVersion = "";
		}
		deviceModel = Build.MODEL;
		osVersion = Build.VERSION.RELEASE;

		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
