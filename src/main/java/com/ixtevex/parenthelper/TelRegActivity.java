/*
 * First step of phone login. It reads the number, trims it, and if anything remains starts a
 * ValidateCodeTask with this activity, which reads telNum from it. The number's format is not
 * checked here.
 */
package com.ixtevex.parenthelper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

/**
 * 手机号登录，填写手机号并获取校验码界面
 */
public class TelRegActivity extends Activity implements View.OnClickListener {

	/**
	 * Static and set in onCreate, so later screens of the login flow can reach and finish this
	 * one.
	 */
	public static TelRegActivity instance;

	/**
	 * Trimmed before it is stored, so " 13800000001 " is sent as "13800000001".
	 */
	String telNum;

	private EditText telInput;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取校验码
		case R.id.btn_get_validate_code:
			telNum = telInput.getText().toString().trim();
			// An empty number only changes the hint and focus, and no request is made.
			if ("".equals(telNum)) {
				telInput.setHint(R.string.tel_num_not_null);
				telInput.requestFocus();
				break;
			}
			// A new task starts on every valid press.
			new ValidateCodeTask(this).execute();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tel_login);
		instance = this;

		telInput = (EditText) findViewById(R.id.et_tel_num);
		findViewById(R.id.btn_get_validate_code).setOnClickListener(this);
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
