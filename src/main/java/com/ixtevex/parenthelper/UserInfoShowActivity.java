/*
 * Shows the locally stored user's profile and lets it be edited in place or the account signed
 * out. The edit button toggles editMode: the first tap swaps the text views for a radio group and
 * two spinners preset from the shown text, and a later tap validates the values the listeners have
 * written back into this activity's fields, saves them and starts UserInfoShowUpdateTask. Logging
 * out goes through a confirmation dialog whose listeners are built with this activity.
 * clearUserData and showInfoViews are static helpers that take the activity as an argument.
 */
package com.ixtevex.parenthelper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.sociallogin.BaiduSocialLogin;
import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.model.Collect;
import com.ixtevex.parenthelper.model.User;
import com.ixtevex.parenthelper.storage.CollectDao;
import com.ixtevex.parenthelper.storage.UserDao;
import com.ixtevex.parenthelper.view.DialogBuilder;
import com.ixtevex.parenthelper.view.DialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 用户信息显示与编辑界面
 */
public class UserInfoShowActivity extends Activity implements View.OnClickListener {
	
	public static UserInfoShowActivity instance;
	boolean isChanged;
	
	// 编辑、退出按钮及用户信息显示和编辑组件
	Button editButton, logoutButton;
	RadioGroup identityGroup;
	TextView patriarchIdentityView, ageView, gradeView;
	private RadioButton fatherButton, motherButton;
	Spinner ageSpinner, gradeSpinner;
	ImageView ageArrow, gradeArrow;
	
	// 用户唯一标识和用户名
	String userId;
	private String userName;
	
	// 监护人身份、年龄、孩子年级等
	String ageGroup, childGrade;
	String patriarchIdentity;
	String[] ageGroups, childGrades;
	
	// 当前用户对象及数据库接口对象
	private User userInfo;
	UserDao userInfoStore;
	CollectDao collectStore;
	
	// 下拉列表选中位置及编辑模式标识
	int ageIndex = -1, gradeIndex = -1;
	/**
	 * 0 is view mode and 1 is edit mode. The first tap on the edit button sets 1, and a save that
	 * passes the checks sets 0 again; a failed check leaves it at 1 so the form stays open.
	 */
	private int editMode = 0;
	
	// 用户头像和百度社交登录对象
	private Bitmap headerBitmap;
	BaiduSocialLogin socialLogin;

	/**
	 * 删除本地保存的用户及其收藏记录，并清除百度授权信息
	 */
	static boolean clearUserData(UserInfoShowActivity activity) {
		// Only the first stored user is removed, through a User holding just that id. When the
		// store is empty or the removal fails, false is returned and neither the tokens nor the
		// collections are touched.
		if (activity.userInfoStore.getAll().size() > 0) {
			String id = activity.userInfoStore.getAll().get(0).getUserId();
			User user = new User();
			user.setUserId(id);
			if (activity.userInfoStore.remove(user)) {
				activity.socialLogin.cleanAllAccessToken();
				List<Collect> collects = activity.collectStore.getAll();
				// Every stored collection is removed one at a time, without looking at which user
				// it belongs to.
				for (int i = 0; i < collects.size(); i++) {
					Collect collect = collects.get(i);
					activity.collectStore.remove(collect);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * 切换回信息显示模式
	 */
	static void showInfoViews(UserInfoShowActivity activity) {
		// Reverses the view swap made by the first tap on the edit button; it does not reset
		// editMode or the button text.
		activity.patriarchIdentityView.setVisibility(View.VISIBLE);
		activity.ageView.setVisibility(View.VISIBLE);
		activity.gradeView.setVisibility(View.VISIBLE);
		activity.logoutButton.setVisibility(View.VISIBLE);
		activity.identityGroup.setVisibility(View.GONE);
		activity.ageSpinner.setVisibility(View.GONE);
		activity.ageArrow.setVisibility(View.GONE);
		activity.gradeSpinner.setVisibility(View.GONE);
		activity.gradeArrow.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// 编辑保存用户信息
		case R.id.btn_edit:
			if(editMode == 0) {
				editButton.setText(R.string.save);
				patriarchIdentityView.setVisibility(View.GONE);
				ageView.setVisibility(View.GONE);
				gradeView.setVisibility(View.GONE);
				logoutButton.setVisibility(View.GONE);
				
				identityGroup.setVisibility(View.VISIBLE);
				ageSpinner.setVisibility(View.VISIBLE);
				ageArrow.setVisibility(View.VISIBLE);
				gradeSpinner.setVisibility(View.VISIBLE);
				gradeArrow.setVisibility(View.VISIBLE);
				
				String fatherMark = fatherButton.getText().toString();
				String motherMark = motherButton.getText().toString();
				// Mother is checked only when the stored identity equals the mother label; any
				// other value, including null or the not-yet-written text, checks father.
				if(patriarchIdentity != null && !patriarchIdentity.equals(fatherMark) && patriarchIdentity.equals(motherMark)) {
					motherButton.setChecked(true);
					fatherButton.setChecked(false);
				} else {
					fatherButton.setChecked(true);
					motherButton.setChecked(false);
				}
				
				// Spinners are preset from the text views, not from the store. For example, when
				// ageView shows the third array item, findItemPosition returns 2 and that item is
				// selected; text not found gives -1 and item 0 is selected.
				ageGroup = ageView.getText().toString();
				ageIndex = findItemPosition(ageSpinner, ageGroup);
				if(ageIndex == -1) {
					ageSpinner.setSelection(0);
				} else {
					ageSpinner.setSelection(ageIndex);
				}
				
				childGrade = gradeView.getText().toString();
				gradeIndex = findItemPosition(gradeSpinner, childGrade);
				if(gradeIndex == -1) {
					gradeSpinner.setSelection(0);
				} else {
					gradeSpinner.setSelection(gradeIndex);
				}
				
				// This break ends the first tap; the checks below run only on a tap made while
				// editMode is already 1.
				editMode = 1;
				break;
			}
			
			// Same ordered checks as the edit screen: first failure wins, and the identity is not
			// compared with any prompt text.
			boolean isInfoCorrect;
			// 验证表单中填写的监护人身份、年龄段、孩子年级有效性
			if ("".equals(patriarchIdentity) || patriarchIdentity == null) {
				AppUtils.showToast(this, R.string.please_choose_patriarch_identity);
				isInfoCorrect = false;
			}
			else if ("".equals(ageGroup) || ageGroup == null || getString(R.string.choose_your_age).equals(ageGroup)) {
				AppUtils.showToast(this, R.string.please_choose_age_group);
				isInfoCorrect = false;
			}
			else if ("".equals(childGrade) || childGrade == null || getString(R.string.choose_child_grade).equals(childGrade)) {
				AppUtils.showToast(this, R.string.please_choose_child_grade);
				isInfoCorrect = false;
			} else {
				isInfoCorrect = true;
			}
			
			if(isInfoCorrect) {
				// The text views take the new values so view mode shows them without reading the
				// store again.
				patriarchIdentityView.setText(patriarchIdentity);
				ageView.setText(ageGroup);
				gradeView.setText(childGrade);
				
				// Unlike the edit screen, this User carries no name or login type, only the id and
				// the three choices.
				userInfo = new User();
				userInfo.setUserId(userId);
				userInfo.setIdentity(patriarchIdentity);
				userInfo.setAgeGroup(ageGroup);
				userInfo.setChildGrade(childGrade);
				userInfoStore.update(userInfo);
				
				new UserInfoShowUpdateTask(this).execute();
				// Only editMode is reset here; this method does not switch the views back or
				// restore the button text.
				editMode = 0;
			}
			break;
		// 退出账号登录
		case R.id.btn_logout:
			// Nothing is cleared on this tap; it only opens the confirmation dialog, whose OK and
			// cancel listeners are built with this activity.
			DialogBuilder dialogBuilder = new DialogBuilder(this);
			dialogBuilder.setTitle(R.string.prompt)
					.setMessage(R.string.confirm_exit_account)
					.setPositiveButton(R.string.ok, new UserInfoShowExitListener(this))
					.setNegativeButton(new UserInfoShowDismissListener(this));
			Dialog dialog = dialogBuilder.create();
			DialogUtils.setupDialog(dialog);
			dialog.show();
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info_show);
		instance = this;
		
		// The intent's name is kept only when no user is stored, because a stored user's name
		// replaces it below, even when that name is null.
		userName = getIntent().getStringExtra("user_name");
		
		ImageView backView = (ImageView) findViewById(R.id.iv_back);
		editButton = (Button) findViewById(R.id.btn_edit);
		ImageView headerView = (ImageView) findViewById(R.id.iv_user_header);
		TextView nameView = (TextView) findViewById(R.id.tv_user_name);
		
		patriarchIdentityView = (TextView) findViewById(R.id.tv_patriarch_identity);
		
		// 选择“父亲”和“母亲”的选项组件
		identityGroup = (RadioGroup) this.findViewById(R.id.rg_parent_identity);
		fatherButton = (RadioButton) findViewById(R.id.radio_btn_father);
		motherButton = (RadioButton) findViewById(R.id.radio_btn_mother);
		
		ageView = (TextView) findViewById(R.id.tv_patriarch_age);
		ageSpinner = (Spinner) findViewById(R.id.spinner_age_group);
		ageArrow = (ImageView) findViewById(R.id.iv_age_group);
		
		gradeView = (TextView) findViewById(R.id.tv_child_grade);
		gradeSpinner = (Spinner) findViewById(R.id.spinner_child_grade);
		gradeArrow = (ImageView) findViewById(R.id.iv_child_grade);
		
		logoutButton = (Button) findViewById(R.id.btn_logout);
		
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
		
		userInfoStore = new UserDao(this);
		collectStore = new CollectDao(this);
		
		// 获取百度社交登录实例
		socialLogin = BaiduSocialLogin.getInstance(this,
				"YOUR_BAIDU_API_KEY");
		
		// Shown values come from the first stored user; with no stored user the id, identity, age
		// and grade stay null.
		if(userInfoStore.hasUsers()) {
			User user = userInfoStore.getAll().get(0);
			userId = user.getUserId();
			userName = user.getUserName();
			headerBitmap = user.getUserHeader();
			patriarchIdentity = user.getIdentity();
			ageGroup = user.getAgeGroup();
			childGrade = user.getChildGrade();
			
			// Missing fields are replaced by the not-yet-written text, which edit mode later reads
			// back from the text views.
			if(patriarchIdentity == null || "".equals(patriarchIdentity)) {
				patriarchIdentity = getString(R.string.not_yet_write);
			}
			if(ageGroup == null || "".equals(ageGroup)) {
				ageGroup = getString(R.string.not_yet_write);
			}
			if(childGrade == null || "".equals(childGrade)) {
				childGrade = getString(R.string.not_yet_write);
			}
		}
		
		// A null name leaves the layout's own text in the name view.
		if(userName != null) {
			nameView.setText(userName);
		}
		// Without a stored picture the default header drawable is shown.
		if(headerBitmap == null) {
			headerView.setImageResource(R.drawable.ic_user_header_default);
		} else {
			headerView.setImageBitmap(headerBitmap);
		}
		patriarchIdentityView.setText(patriarchIdentity);
		ageView.setText(ageGroup);
		gradeView.setText(childGrade);
		
		backView.setOnClickListener(this);
		editButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		identityGroup.setOnCheckedChangeListener(new UserInfoShowGenderListener(this));
		ageSpinner.setOnItemSelectedListener(new UserInfoShowSpinnerListener(this, 1));
		gradeSpinner.setOnItemSelectedListener(new UserInfoShowSpinnerListener(this, 2));
	}
	
	/**
	 * 查找下拉列表中与给定文字相同的最后一项的位置，找不到时返回-1
	 */
	public static int findItemPosition(Spinner spinner, String item) {
		int count = spinner.getCount();
		int index = -1;
		// Every position is checked with no early exit, which is why a later duplicate replaces an
		// earlier match.
		for (int i = 0; i < count; i++) {
			if (spinner.getItemAtPosition(i).toString().equals(item)) {
				index = i;
			}
		}
		return index;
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
