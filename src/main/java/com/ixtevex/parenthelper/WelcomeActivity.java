/*
 * Splash screen that decides where the app starts. A first run, read from the first_time
 * preference, posts a GuideLaunchRunnable after three seconds and does nothing else. Otherwise a
 * VersionCheckThread starts when the network is available, or a WelcomeProceedRunnable is posted
 * after three seconds when it is not. startNextActivity opens the news home with the first stored
 * user's id and name, or the login screen when no user is stored, and finishes this screen.
 */
package com.ixtevex.parenthelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.ixtevex.parenthelper.cache.NetworkUtil;
import com.ixtevex.parenthelper.storage.UserDao;

/**
 * 应用启动界面，即欢迎页
 */
public class WelcomeActivity extends Activity {

	public static WelcomeActivity instance;
	/**
	 * A Handler built during construction binds to the main thread's looper, so messages sent to
	 * it are handled on the main thread.
	 */
	public Handler handler = new WelcomeHandler(this);
	
	UserDao userInfoStore;
	
	boolean updateFlag;
	String userId, userName, versionName, downloadUrl;

	/**
	 * 本地已有用户时进入首页，否则进入登录界面
	 */
	static void startNextActivity(WelcomeActivity activity) {
		// Uses the static instance as context, so onCreate must have run before this is called.
		activity.userInfoStore = new UserDao(instance);
		if (activity.userInfoStore.hasUsers()) {
			Intent intent = new Intent(instance, NewsMainActivity.class);
			activity.userId = activity.userInfoStore.getAll().get(0).getUserId();
			activity.userName = activity.userInfoStore.getAll().get(0).getUserName();
			intent.putExtra("user_id", activity.userId);
			intent.putExtra("user_name", activity.userName);
			activity.startActivity(intent);
		} else {
			activity.startActivity(new Intent(instance, LoginActivity.class));
		}
		// Finishing in both branches takes the splash off the back stack.
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_welcome);
		instance = this;
		
		SharedPreferences prefs = this.getSharedPreferences(
			"native_user_data", Context.MODE_APPEND);
		boolean isFirstTime;
		// A null preferences object is treated as a first run, and first_time defaults to true, so
		// a fresh install with no stored value takes the guide path.
		if (prefs != null) {
			isFirstTime = prefs.getBoolean("first_time", true);
		} else {
			isFirstTime = true;
		}
		
		// 新安装应用
		if(isFirstTime) {
			new Handler().postDelayed(new GuideLaunchRunnable(this), 3000L);
			// Returning here means a first run never checks the network or the version.
			return;
		}
		
		// 网络可用时启动后台线程
		if(NetworkUtil.isNetworkAvailable(instance)) {
			new VersionCheckThread(this).start();
		}
		// 不能连接到网络
		else {
			new Handler().postDelayed(new WelcomeProceedRunnable(this), 3000L);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed on key down, so back cannot close the splash screen; other keys
		// go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
