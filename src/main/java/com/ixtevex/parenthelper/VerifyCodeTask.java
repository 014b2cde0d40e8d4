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

                activity.userName = rsp.trim(); // 登录返回的用户ID

                // 上传兴趣选择
                rsp = UserInfoApi.fetchUserInfo(activity.userName);
                serverResponse = rsp.trim();
                if (null != serverResponse)
                {
                    UserSelectionApi.uploadSelData(activity.userName, activity.loginCode);
                }

                // 上传登录前收藏的段子
                String interIds = activity.recordDao.joinNewsIds();
                if (null != interIds)
                {
                    FavoriteApi.addAllFavorites(activity.userName, interIds);
                }

                // 获取用户收藏列表
                collectItems = FavoriteApi.fetchCollects(activity.userName);

                running = false;
            }
        }
        catch (IOException e)
        {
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
            serverResponse = null;
            collectItems = null;
        }
        else // 网络连接正常
        {
            if (null != collectItems)
            {
                for (Collect collect : collectItems)
                {
                    activity.recordDao.add(collect);
                }
            }

            activity.params = UserInfoApi.parseUserInfo(serverResponse);
            if (null != activity.params)
            {
                activity.telNum = activity.params.get("user_name");
                activity.lastInput = activity.params.get("identity");
                activity.pendingInput = activity.params.get("age_group");
                activity.pendingCode = activity.params.get("child_grade");

                Log.i("VerifiCodeActivity", "mTelNumber=" + activity.telNum);
                Log.i("VerifiCodeActivity", "mIdentity=" + activity.lastInput);
                Log.i("VerifiCodeActivity", "mAgeGroup=" + activity.pendingInput);
                Log.i("VerifiCodeActivity", "mChildGrade=" + activity.pendingCode);

                // 保存登录记录
                if ((null == activity.lastInput || "".equals(activity.lastInput))
                        && (null == activity.pendingInput || "".equals(activity.pendingInput))
                        && (null == activity.pendingCode || "".equals(activity.pendingCode)))
                {
                    User user = new User();
                    user.setUserId(activity.userName);
                    user.setUserName(activity.telNum);
                    user.setType(3);
                    activity.userInfoStore.add(user);

                    AppUtils.showToast(VerifiCodeActivity.instance, R.string.validate_access);

                    // 跳转到个人信息编辑页面
                    Intent intent = new Intent(VerifiCodeActivity.instance, UserInfoEditActivity.class);
                    intent.putExtra("user_id", activity.userName);
                    intent.putExtra("tel_num", activity.telNum);
                    intent.putExtra("login_type", 3);
                    activity.startActivity(intent);
                }
                else
                {
                    User user = new User();
                    user.setUserId(activity.userName);
                    user.setUserName(activity.telNum);
                    user.setType(3);
                    user.setUserHeader(null);
                    user.setIdentity(activity.lastInput);
                    user.setAgeGroup(activity.pendingInput);
                    user.setChildGrade(activity.pendingCode);
                    activity.userInfoStore.add(user);

                    HashMap<String,String> map = new HashMap<String,String>();
                    String strDeviceId = AppUtils.getDeviceId(VerifiCodeActivity.instance);
                    map.put("device_id", strDeviceId);
                    map.put("login_type", "手机登录次数");
                    MobclickAgent.onEvent(VerifiCodeActivity.instance, "event_login", map);

                    AppUtils.showToast(VerifiCodeActivity.instance, R.string.validate_access);

                    // 跳转到首页
                    Intent intent = new Intent(VerifiCodeActivity.instance, NewsMainActivity.class);
                    activity.startActivity(intent);
                }

                activity.finish();

                if (null != NewsMainActivity.instance)
                {
                    NewsMainActivity.instance.finish();
                }

                LoginActivity.instance.finish();
                TelRegActivity.instance.finish();
            }
            else
            {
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
