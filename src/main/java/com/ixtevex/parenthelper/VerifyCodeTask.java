/*
 * Completes phone-number login after code verification. doInBackground registers activity.telNum
 * with the server, uploads the activity's selectedFlags and the collects saved before login, and
 * fetches the server collect list. onPostExecute merges those collects into collectDao, parses the
 * profile and stores a User of type 3 in userInfoStore. It then opens UserInfoEditActivity for a
 * blank profile or NewsMainActivity otherwise. Last, it closes the verification screen together
 * with NewsMainActivity, LoginActivity and TelRegActivity through their static instance fields.
 */
package com.ixtevex.parenthelper;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.ixtevex.parenthelper.cache.AppUtils;
import com.ixtevex.parenthelper.model.Collect;
import com.ixtevex.parenthelper.model.User;
import com.ixtevex.parenthelper.network.FavoriteApi;
import com.ixtevex.parenthelper.network.HttpUtil;
import com.ixtevex.parenthelper.network.UserInfoApi;
import com.ixtevex.parenthelper.network.UserSelectionApi;
import com.ixtevex.parenthelper.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @className: VerifyCodeTask
 * @classDescription: 验证码校验异步任务
 */
final class VerifyCodeTask extends AsyncTask<Void, Void, Void>
{
    final VerifiCodeActivity activity; // 验证码校验Activity
    LoadingDialog loadingDialog;       // 缓冲框
    boolean networkError = false;      // 是否网络异常
    boolean running = true;            // 线程执行标记
    String serverResponse = null;      // 登录请求的服务端响应
    List<Collect> collectItems;        // 收藏列表

    VerifyCodeTask(VerifiCodeActivity verifyActivity)
    {
        this.activity = verifyActivity;
    }

    @Override
    protected final void onPreExecute()
    {
        loadingDialog = new LoadingDialog(
                VerifiCodeActivity.instance, R.string.in_validating);
        loadingDialog.setOnCancelListener(
                new VerifyCodeCancelListener(this));
    }

    @Override
    protected final Void doInBackground(Void... params)
    {
        try
        {
            while (running)
            {
                // 发送手机登录请求
                Map<String, String> map = new HashMap<String, String>();
                map.put("tel", activity.telNum);
                String rsp = HttpUtil.post(
                        "http://www.app-host.example/reg.php",
                        map,
                        "UTF-8");

                // The trimmed reply is taken as the user ID directly and is used by every request
                // that follows.
                activity.userId = rsp.trim(); // 登录返回的用户ID

                // 上传兴趣选择
                rsp = UserInfoApi.fetchUserInfo(activity.userId);
                serverResponse = rsp.trim();
                if (null != serverResponse)
                {
                    // Unlike SnsLoginTask, the selection flags come straight from the activity
                    // rather than from a ChannelDao.
                    UserSelectionApi.uploadSelData(activity.userId, activity.selectedFlags);
                }

                // 上传登录前收藏的段子
                String collectedNewsIds = activity.collectDao.joinNewsIds();
                // When joinNewsIds returns null, there are no locally saved collects and the bulk
                // upload is skipped.
                if (null != collectedNewsIds)
                {
                    FavoriteApi.addAllFavorites(activity.userId, collectedNewsIds);
                }

                // 获取用户收藏列表
                collectItems = FavoriteApi.fetchCollects(activity.userId);

                running = false;
            }
        }
        catch (IOException e)
        {
            // An IOException at any step skips the rest; requests already sent to the server are
            // not undone.
            networkError = true;
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        loadingDialog.dismiss(); // 关闭等待对话框

        if (networkError) // 网络连接异常
        {
            AppUtils.showToast(VerifiCodeActivity.instance, R.string.network_connect_failed);
            // Clears the fetched data; unlike SnsLoginTask, no tokens are cleared, and
            // activity.userId keeps whatever the registration step wrote.
            serverResponse = null;
            collectItems = null;
        }
        else // 网络连接正常
        {
            if (null != collectItems)
            {
                for (Collect collect : collectItems)
                {
                    activity.collectDao.add(collect);
                }
            }

            // The parsed map is kept on the activity; a null result leads to the try-again toast
            // at the end.
            activity.userInfo = UserInfoApi.parseUserInfo(serverResponse);
            if (null != activity.userInfo)
            {
                // telNum is overwritten with the server's user_name, and that value is what the
                // User record and the intent extras carry.
                activity.telNum = activity.userInfo.get("user_name");
                activity.patriarchIdentity = activity.userInfo.get("identity");
                activity.ageGroup = activity.userInfo.get("age_group");
                activity.childGrade = activity.userInfo.get("child_grade");

                Log.i("VerifiCodeActivity", "mTelNumber=" + activity.telNum);
                Log.i("VerifiCodeActivity", "mIdentity=" + activity.patriarchIdentity);
                Log.i("VerifiCodeActivity", "mAgeGroup=" + activity.ageGroup);
                Log.i("VerifiCodeActivity", "mChildGrade=" + activity.childGrade);

                // 保存登录记录
                if ((null == activity.patriarchIdentity || "".equals(activity.patriarchIdentity))
                        && (null == activity.ageGroup || "".equals(activity.ageGroup))
                        && (null == activity.childGrade || "".equals(activity.childGrade)))
                {
                    // Blank profile: only the ID, the name and type 3 are stored.
                    // UserInfoEditActivity receives a tel_num extra where the SNS path sends
                    // user_name.
                    User user = new User();
                    user.setUserId(activity.userId);
                    user.setUserName(activity.telNum);
                    user.setType(3);
                    activity.userInfoStore.add(user);

                    AppUtils.showToast(VerifiCodeActivity.instance, R.string.validate_access);

                    // 跳转到个人信息编辑页面
                    Intent intent = new Intent(VerifiCodeActivity.instance, UserInfoEditActivity.class);
                    intent.putExtra("user_id", activity.userId);
                    intent.putExtra("tel_num", activity.telNum);
                    intent.putExtra("login_type", 3);
                    activity.startActivity(intent);
                }
                else
                {
                    User user = new User();
                    user.setUserId(activity.userId);
                    user.setUserName(activity.telNum);
                    user.setType(3);
                    // Phone login has no avatar, so the header is set to null explicitly.
                    user.setUserHeader(null);
                    user.setIdentity(activity.patriarchIdentity);
                    user.setAgeGroup(activity.ageGroup);
                    user.setChildGrade(activity.childGrade);
                    activity.userInfoStore.add(user);

                    // event_login is sent with the device ID and a phone-login label, and only for
                    // users whose profile is already filled.
                    HashMap<String,String> map = new HashMap<String,String>();
                    String deviceId = AppUtils.getDeviceId(VerifiCodeActivity.instance);
                    map.put("device_id", deviceId);
                    map.put("login_type", "手机登录次数");
                    MobclickAgent.onEvent(VerifiCodeActivity.instance, "event_login", map);

                    AppUtils.showToast(VerifiCodeActivity.instance, R.string.validate_access);

                    // 跳转到首页
                    Intent intent = new Intent(VerifiCodeActivity.instance, NewsMainActivity.class);
                    activity.startActivity(intent);
                }

                // Runs in both branches, so the verification screen is closed whichever page was
                // opened.
                activity.finish();

                // Only NewsMainActivity may be absent here; LoginActivity.instance and
                // TelRegActivity.instance are finished without a null check, so this path requires
                // both to be set.
                if (null != NewsMainActivity.instance)
                {
                    NewsMainActivity.instance.finish();
                }

                LoginActivity.instance.finish();
                TelRegActivity.instance.finish();
            }
            else
            {
                // Shown only when the profile cannot be parsed; the user stays on the verification
                // screen.
                AppUtils.showToast(VerifiCodeActivity.instance, R.string.validate_failed_try_again);
            }
        }
    }

    @Override
    protected final void onCancelled()
    {
        super.onCancelled();
        running = false;
    }
}
