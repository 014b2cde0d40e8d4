/*
 * Lets the user sign in with a phone number, sign in through one of two social platforms, or
 * continue as a guest. The phone button opens TelRegActivity. Each social button asks
 * BaiduSocialLogin to authorize one platform and passes a new ThirdPartyLoginListener bound to
 * this activity. That listener can use parseUserInfo, the user and favourite stores opened in
 * onCreate, and the identity, age group and grade fields. Skip opens the main screen unless this
 * screen was opened from it.
 */
package com.ixtevex.parenthelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.sociallogin.BaiduSocialLogin;
import com.ixtevex.parenthelper.storage.CollectDao;
import com.ixtevex.parenthelper.storage.UserDao;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面：手机号登录、新浪微博和QQ登录，或跳过以游客身份浏览
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Static and set in onCreate. Later screens of the login flow reach the open login screen
	 * through it, which is how it ends up finishing after a phone login.
	 */
	public static LoginActivity instance;

	// 百度社交登录对象
	BaiduSocialLogin socialLogin;

	// 用户表和收藏表接口对象
	UserDao userSession;
	CollectDao collectionStore;

	// 登录后服务器返回的身份、年龄段和孩子年级
	String patriarchIdentity, ageGroup, childGrade;

	/**
	 * The "from_activity" extra, or null when the extra is absent.
	 */
	private String fromActivity;

	/**
	 * 解析第三方账号信息，依次为昵称、平台、头像链接和账号ID，无法解析时返回null
	 */
	String[] parseUserInfo(String userInfo) {
		try {
			JSONObject json = new JSONObject(userInfo);
			return new String[] { json.getString("username"), json.getString("media_type"),
					json.getString("headurl"), json.getString("media_uid") };
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 手机号登录
		case R.id.btn_tel_login:
			startActivity(new Intent(this, TelRegActivity.class));
			break;
		// 新浪微博登录
		case R.id.btn_sina_login:
			// Each press creates a new listener, so the callback always refers to this screen.
			socialLogin.authorize(this, "sinaweibo", new ThirdPartyLoginListener(this));
			break;
		// QQ登录
		case R.id.btn_qq_login:
			socialLogin.authorize(this, "qqdenglu", new ThirdPartyLoginListener(this));
			break;
		// 跳过登录，从首页进入时直接返回
		case R.id.btn_skip:
			// Only the exact value "from_newsMain" skips opening the main screen, because that
			// screen is still open underneath. A missing extra gives null, so the main screen
			// opens.
			if (!"from_newsMain".equals(fromActivity)) {
				startActivity(new Intent(this, NewsMainActivity.class));
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		instance = this;

		fromActivity = getIntent().getStringExtra("from_activity");

		socialLogin = BaiduSocialLogin.getInstance(this, "YOUR_BAIDU_API_KEY");
		userSession = new UserDao(this);
		collectionStore = new CollectDao(this);

		findViewById(R.id.btn_tel_login).setOnClickListener(this);
		findViewById(R.id.btn_sina_login).setOnClickListener(this);
		findViewById(R.id.btn_qq_login).setOnClickListener(this);
		findViewById(R.id.btn_skip).setOnClickListener(this);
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
