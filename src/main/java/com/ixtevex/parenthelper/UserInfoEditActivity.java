/*
 * Collects the parent's identity, age group and child grade after login, starting from the user
 * id, name and login type in the launching intent. Listener objects built in onCreate are handed
 * this activity and the chosen values end up in its package-private fields. The done button
 * validates those fields, passes a new User to the local user store and starts a UserInfoEditTask.
 * The skip button goes straight to the news home without saving anything.
 */
package com.ixtevex.parenthelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.model.Channel;
import com.ixtevex.parenthelper.model.User;
import com.ixtevex.parenthelper.storage.ChannelDao;
import com.ixtevex.parenthelper.storage.UserDao;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 用户信息编辑界面
 */
public class UserInfoEditActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Set in onCreate and used as the context for the validation toasts.
	 */
	public static UserInfoEditActivity instance;
	
	// 年龄段和孩子年级下拉列表
	private Spinner ageSpinner, gradeSpinner;
	
	// 用户唯一标识、用户名和登录类型
	String userId, userName;
	/**
	 * Stays -1 when the launching intent carries no login_type extra.
	 */
	int loginType;
	
	// 监护人身份、年龄、孩子年级等
	String ageGroup, childGrade;
	/**
	 * Starts as the father button's label, set in onCreate; the done check rejects it only when it
	 * is null or empty.
	 */
	String patriarchIdentity;
	String[] ageGroups, childGrades;
	
	// 当前用户对象，数据库接口对象，栏目对象及数据库接口对象
	User userInfo;
	UserDao userInfoStore;
	Channel currentChannel;
	ChannelDao channelDao;

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		// 跳转到首页
		case R.id.btn_skip:
			List<Channel> allChannels = channelDao.getSelectedChannels();
			int length = allChannels.size();
			String[] channelNames = new String[length];
			for (int i = 0; i < length; i++) {
				currentChannel = allChannels.get(i);
				channelNames[i] = currentChannel.getChannelName();
			}
			// Skipping leaves the stored user as it was, and finish removes this screen so back
			// does not return to it.
			startActivity(new Intent(UserInfoEditActivity.this,
					NewsMainActivity.class));
			finish();
			break;
		// 提交保存用户信息
		case R.id.btn_done:
			// The checks run in order and stop at the first failure, so one tap shows at most one
			// toast.
			boolean isInfoCorrect;
			
			// 验证表单中填写的监护人身份、年龄段、孩子年级有效性
			if ("".equals(patriarchIdentity) || patriarchIdentity == null) {
				AppUtils.showToast(instance,
						R.string.please_choose_patriarch_identity);
				isInfoCorrect = false;
			}
			else if ("".equals(ageGroup) || ageGroup == null || getString(R.string.choose_your_age).equals(ageGroup)) {
				AppUtils.showToast(instance, R.string.please_choose_age_group);
				isInfoCorrect = false;
			}
			else if ("".equals(childGrade) || childGrade == null || getString(R.string.choose_child_grade).equals(childGrade)) {
				AppUtils.showToast(instance,
						R.string.please_choose_child_grade);
				isInfoCorrect = false;
			} else {
				isInfoCorrect = true;
			}
			
			if(isInfoCorrect) {
				// The User combines the login extras with the three choices; the task then starts
				// while the same values are still in this activity's fields.
				userInfo = new User();
				userInfo.setUserId(userId);
				userInfo.setUserName(userName);
				userInfo.setType(loginType);
				userInfo.setIdentity(patriarchIdentity);
				userInfo.setAgeGroup(ageGroup);
				userInfo.setChildGrade(childGrade);
				userInfoStore.update(userInfo);
				new UserInfoEditTask(this).execute();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info_edit);
		instance = this;
		
		Intent intent = getIntent();
		userId = intent.getStringExtra("user_id");
		userName = intent.getStringExtra("user_name");
		loginType = intent.getIntExtra("login_type", -1);
		// 手机号登录时以手机号作为用户名
		if(loginType == 3) {
			userName = intent.getStringExtra("tel_num");
		}
		
		userInfoStore = new UserDao(this);
		channelDao = new ChannelDao(this);
		
		// 跳过按钮
		Button skipBtn = (Button) findViewById(R.id.btn_skip);
		
		// 选择“父亲”和“母亲”的选项组件以及初始化
		RadioGroup parentRadioGroup = (RadioGroup) this
				.findViewById(R.id.rg_parent_identity);
		RadioButton radFather = (RadioButton) this
				.findViewById(R.id.radio_btn_father);
		RadioButton radMother = (RadioButton) this
				.findViewById(R.id.radio_btn_mother);
		// The father button starts checked, which matches the initial identity taken from its
		// label below.
		radFather.setChecked(true);
		radMother.setChecked(false);
		
		// 年龄组和孩子年级的选项组件
		ageSpinner = (Spinner) findViewById(R.id.spinner_age_group);
		gradeSpinner = (Spinner) findViewById(R.id.spinner_grade);
		
		// 完成按钮
		Button doneBtn = (Button) findViewById(R.id.btn_done);
		
		// 初始化默认值为“父亲”选项的文字
		patriarchIdentity = radFather.getText().toString();
		
		// 创建下拉列表适配器并绑定到下拉列表
		ageGroups = getResources().getStringArray(R.array.parent_age_group_array);
		ArrayAdapter<String> ageAdapter = new ArrayAdapter<String>(this,
				R.layout.vw_spinner_item, ageGroups);
		ageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ageSpinner.setAdapter(ageAdapter);
		
		// 创建下拉列表适配器并绑定到下拉列表
		childGrades = getResources().getStringArray(R.array.child_grade_array);
		ArrayAdapter<String> gradeAdapter = new ArrayAdapter<String>(this,
				R.layout.vw_spinner_item, childGrades);
		gradeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gradeSpinner.setAdapter(gradeAdapter);
		
		// 注册事件监听器
		skipBtn.setOnClickListener(this);
		doneBtn.setOnClickListener(this);
		parentRadioGroup.setOnCheckedChangeListener(new UserInfoEditGenderListener(this));
		// One listener class serves both spinners, with 1 passed for the age spinner and 2 for the
		// grade spinner.
		ageSpinner.setOnItemSelectedListener(new UserInfoEditSpinnerListener(this, 1));
		gradeSpinner.setOnItemSelectedListener(new UserInfoEditSpinnerListener(this, 2));
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume so the analytics library can time each visit to this
		// screen.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
