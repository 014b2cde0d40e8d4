/*
 * Checks the code the user types against the code passed in the launching intent, entirely on the
 * device. On a match it reads the selected channel flags and starts a VerifyCodeTask with this
 * activity; on an empty or wrong entry it reports through the input's hint and keeps focus on the
 * input. The phone-number button simply finishes this screen.
 */
package com.ixtevex.parenthelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtevex.parenthelper.storage.ChannelDao;
import com.ixtevex.parenthelper.storage.CollectDao;
import com.ixtevex.parenthelper.storage.UserDao;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号登录，填写校验码界面
 */
public class VerifiCodeActivity extends Activity implements View.OnClickListener {
	
	public static VerifiCodeActivity instance;
	
	String patriarchIdentity, ageGroup;
	/**
	 * expectedCode is whatever the validate_code extra held; when that extra is missing it is null
	 * and no entry can ever equal it.
	 */
	private String expectedCode, enteredCode;
	/**
	 * selectedFlags is filled just before the task starts, from the channel store's joined flags.
	 */
	String childGrade, selectedFlags;
	String telNum, userId;
	
	private EditText codeInput;
	private ChannelDao channelDao;
	UserDao userInfoStore;
	CollectDao collectDao;
	
	Map<String, String> userInfo = new HashMap<String, String>();
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// 修改手机号
		case R.id.btn_write_tel_num:
			finish();
			break;
		// 对输入的校验码进行校验
		case R.id.btn_submit_validate_code:
			// Trimming lets a code typed with surrounding spaces still match, and makes an
			// all-space entry count as empty.
			enteredCode = codeInput.getText().toString().trim();
			if (enteredCode == null || "".equals(enteredCode)) {
				codeInput.setHint(R.string.verifi_code_not_null);
				codeInput.requestFocus();
				break;
			}
			if(enteredCode.equals(expectedCode)) {
				selectedFlags = channelDao.joinSelectedFlags();
				new VerifyCodeTask(this).execute();
			} else {
				// A wrong code empties the field, so the error text in the hint is what the user
				// sees.
				codeInput.setHint(R.string.verifi_code_not_right);
				codeInput.setText("");
				codeInput.requestFocus();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tel_login_validate_code);
		instance = this;
		
		Intent intent = getIntent();
		telNum = intent.getStringExtra("tel_num");
		// Read once here; the check on each submit tap compares against this value.
		expectedCode = intent.getStringExtra("validate_code");
		
		Button telBtn = (Button) findViewById(R.id.btn_write_tel_num);
		TextView telNumView = (TextView) findViewById(R.id.tv_tel_num);
		codeInput = (EditText) findViewById(R.id.et_verification_code);
		Button confirmBtn = (Button) findViewById(R.id.btn_submit_validate_code);
		
		userInfoStore = new UserDao(this);
		channelDao = new ChannelDao(this);
		collectDao = new CollectDao(this);
		telNumView.setText(telNum);
		
		telBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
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
