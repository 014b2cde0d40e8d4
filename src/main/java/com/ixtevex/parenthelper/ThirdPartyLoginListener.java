/*
 * Receives the Baidu social SDK callbacks and starts SnsLoginTask once the SNS profile is known.
 * onAuthComplete only creates the LoadingDialog. onApiComplete decodes the profile reply, fills
 * the name, platform, avatar link and open ID, maps the platform to loginType, and launches the
 * task. The fields are state shared with SnsLoginTask, which reads some and fills others.
 * saveLoginRecord combines them with LoginActivity's profile fields into a User stored in
 * userSession.
 */
package com.ixtevex.parenthelper;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.baidu.social.core.BaiduSocialException;
import com.baidu.social.core.BaiduSocialListener;
import com.baidu.social.core.Utility;
import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.model.User;
import com.ixtevex.parenthelper.view.LoadingDialog;

/**
 * @className: ThirdPartyLoginListener
 * @classDescription: 第三方登录监听类
 */
final class ThirdPartyLoginListener implements BaiduSocialListener
{
    final LoginActivity activity;    // 第三方登录入口Activity
    LoadingDialog loadingDialog;     // 缓冲框
    String userInfo;                 // 第三方Sns账号用户信息
    String userName;                 // 第三方Sns账号昵称
    String platform;                 // 第三方Sns账号所在平台
    String avatarUrl;                // 第三方Sns账号头像链接
    String openId;                   // 第三方Sns账号ID
    String userId;                   // 用户编号
    int loginType;                   // 登录方式
    Bitmap avatar;                   // 用户头像

    ThirdPartyLoginListener(LoginActivity loginActivity)
    {
        this.activity = loginActivity;
    }

    /**
     * Must run after SnsLoginTask has set userId and avatar and copied the profile onto
     * LoginActivity, because it reads all of them.
     */
    public final void saveLoginRecord()
    {
        User user = new User();
        user.setUserId(userId);
        user.setUserName(userName);
        user.setType(loginType);
        user.setUserHeader(avatar);
        user.setIdentity(activity.patriarchIdentity);
        user.setAgeGroup(activity.ageGroup);
        user.setChildGrade(activity.childGrade);
        activity.userSession.add(user);
    }

    // 授权结束时的回调，表示授权成功
    @Override
    public void onAuthComplete(Bundle values)
    {
        loadingDialog = new LoadingDialog(
                LoginActivity.instance, R.string.in_logining);
    }

    // 异常时的回调
    @Override
    public void onError(BaiduSocialException e)
    {
        // The dialog exists only after onAuthComplete, so an error raised before authorization
        // completes finds it null.
        if (null != loadingDialog)
        {
            loadingDialog.dismiss();
        }
        AppUtils.showToast(LoginActivity.instance, R.string.login_failed);
    }

    // 获取用户信息完成后的回调
    @Override
    public void onApiComplete(String response)
    {
        userInfo = Utility.decodeUnicode(response);

        Log.i("LoginActivity", "mUserInfo = " + userInfo);

        // If parsing returns null, the four fields keep their earlier values (null on a first
        // login), and the platform then maps to loginType -1.
        String[] userInfos = activity.parseUserInfo(userInfo);
        if (null != userInfos)
        {
            userName = userInfos[0];
            platform = userInfos[1];
            avatarUrl = userInfos[2];
            openId = userInfos[3];
        }

        if ("sinaweibo".equals(platform))
        {
            loginType = 1;
        }
        else if ("qqdenglu".equals(platform))
        {
            loginType = 2;
        }
        else
        {
            loginType = -1;
        }

        new SnsLoginTask(this).execute();
    }
}
